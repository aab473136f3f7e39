package com.bl.twd.manager.bean;

/** A user's ban record: state "1" while the ban is in force. */
public class BanInfo {
    public String state;

    public BanInfo(String state) {
        this.state = state;
    }
}
