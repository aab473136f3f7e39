package com.xiaomi.gamecenter.appjoint.entry;

/** Stand-in for the Xiaomi sign-in SDK's account. */
public class MiAccountInfo {

    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
