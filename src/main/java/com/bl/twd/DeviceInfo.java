package com.bl.twd;

/** This device's facts sent with requests. */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    public String userAgent = System.getProperty("http.agent", "");

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }
}
