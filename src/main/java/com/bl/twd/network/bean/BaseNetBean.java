package com.bl.twd.network.bean;

/** A server answer's data. */
public class BaseNetBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
