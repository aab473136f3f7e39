/*
 * One class serves as the envelope and as both of its parts: base and param are themselves
 * ParamsInfos, each filling only its own fields.
 */
package com.bl.twd.network.bean;

import java.util.Map;

/** A chat request: its envelope (cmd, base, param), the common base fields and the prompt fields. */
public class ParamsInfos {
    public String cmd;
    public ParamsInfos base;
    public ParamsInfos param;

    public String sha1;
    public String userid;
    public String deviceid;
    public String thirduid;
    public String timestamp;
    public String sid;
    public String osid;
    public String lg;
    public String df;
    public String version;
    public String ua;
    public String ap;
    public String pid;
    public String apiVersion;
    public String appId;
    /**
     * Boolean rather than boolean, so an unset value stays null and Gson's default settings leave
     * it out of the JSON.
     */
    public Boolean newFormat;
    public String installfrom;
    public String platform;
    public String plateform;

    public String promptId;
    public String content;
    public Map<String, String> conditionsMap;
    public String conditions;
}
