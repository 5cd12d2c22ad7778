package com.garrilix.common.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

    private static final UmengUtil INSTANCE = new UmengUtil();

    private UmengUtil() {
    }

    public static UmengUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Counts one event of this type. A failure of the analytics SDK (it may not be set up) never
     * reaches the caller.
     */
    public void reportToUmengByType(Context context, String type) {
        // Catches Throwable, errors included, so analytics never breaks the caller. A failure is
        // only logged.
        try {
            MobclickAgent.onEvent(context, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
