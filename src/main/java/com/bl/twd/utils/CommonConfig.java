package com.bl.twd.utils;

import com.bl.twd.BaseApplication;

import java.io.File;

public class CommonConfig {

    /** A new file for a cropped picture. */
    public static String getCropPath() {
        return new File(BaseApplication.getInstance().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
