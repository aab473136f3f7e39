package com.bl.twd;

/** The channel this build is distributed through. */
public class ChannelConfig {
    public static String CHANNEL = "official";
}
