package com.mingyang.common;

import com.mingyang.common.bean.BaseConfig;

/** Stand-in for the common library's config holder: one BaseConfig. */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private final BaseConfig baseConfig = new BaseConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }
}
