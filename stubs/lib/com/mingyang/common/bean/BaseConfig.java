package com.mingyang.common.bean;

/** Stand-in for the common library's analytics base config: the user and session ids. */
public class BaseConfig {
    private String userid;
    private String sid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
