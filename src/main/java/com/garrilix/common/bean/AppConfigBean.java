package com.garrilix.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The app config the backend answers to Index/appConfig. Also saved as raw JSON for the page and
 * as the fallback when the request fails.
 */
public class AppConfigBean {

    /**
     * The home page's URL; empty until a config gives one.
     */
    public String app_h5_url = "";

    /**
     * The ICP record number shown by the page.
     */
    public String app_record_number;

    /**
     * These start non-null, but JSON with an explicit null can still leave them null, which is why
     * user_data is read with "?.".
     */
    public AppConf appConf = new AppConf();

    public UserData user_data = new UserData();

    public AdConf adConf = new AdConf();

    /**
     * True once this config came from a request (or the cache) in this run; not part of the JSON.
     */
    private transient boolean newConfig;

    /**
     * The getter is left out of serialization and the setter out of deserialization, so the flag
     * never goes through the cache.
     */
    @JSONField(serialize = false)
    public boolean isNewConfig() {
        return newConfig;
    }

    @JSONField(deserialize = false)
    public void setNewConfig(boolean newConfig) {
        this.newConfig = newConfig;
    }

    public static class AppConf {
        /**
         * Splash wait time in seconds.
         */
        public String kp_wait_time;
    }

    public static class UserData {
        /**
         * 1: stay on the splash page instead of opening the home page.
         */
        public int collapse_switch;

        public String uid;
    }

    /**
     * What NotabWz/adConf answers.
     */
    public static class AdConf {
        public String ad_version;
    }
}
