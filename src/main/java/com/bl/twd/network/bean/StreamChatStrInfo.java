package com.bl.twd.network.bean;

/** A stream chunk that carries its text as chatInfo. */
public class StreamChatStrInfo {
    public String chatInfo;
}
