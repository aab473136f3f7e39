package com.bl.twd;

/** The channel this build is distributed through. */
public class ChannelConfig {
    public static String CHANNEL = "official";
    /** The sign-in channel: "xiaomi2" signs in to the Xiaomi platform too. */
    public static String channel = CHANNEL;
    /** Whether the signed-in user is banned. */
    public static boolean banned;
    /** The ad tracking id of this install, read once. */
    public static String adTrackerId;
}
