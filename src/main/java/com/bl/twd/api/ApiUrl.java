/*
 * Each constant's full address is ApiConfig.host plus its path, read again on every getUrl call.
 */
package com.bl.twd.api;

import com.bl.twd.api.net.ApiConfig;

public enum ApiUrl {
    BASE("/biz/api/");

    private final String path;

    ApiUrl(String path) {
        this.path = path;
    }

    public String getUrl() {
        return ApiConfig.host + path;
    }
}
