package com.garrilix.common.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garrilix.ad.msdk.MSdkModule;
import com.garrilix.common.room.DatabaseManager;
import com.garrilix.mvvm.utils.data.MMKVUtils;

public class JlApp extends Application {

    public static JlApp mApp;

    /**
     * Set while a splash must not be shown on the next return to the foreground.
     */
    public boolean disableSplash;

    public int videoType;

    /**
     * The uid sent with ad requests; set when the app config brings a uid.
     */
    public String userId = "";

    public boolean closeAllAd;

    private boolean adSdkStarted;

    @Override
    public void onCreate() {
        // Set first, so everything initialized below can already use JlApp.mApp.
        mApp = this;
        super.onCreate();
        // MMKV comes before anything that reads stored values, such as UidUtil and the config
        // cache.
        MMKVUtils.INSTANCE.init(this);
        DatabaseManager.INSTANCE.init(this);
    }

    /**
     * Init deferred until the user agreed to the privacy policy: every call requests the app
     * config, the first one also starts the ad SDK.
     */
    public void afterAgreePolicyInit() {
        // adSdkStarted is never reset, so later calls, for example after agreeing again, skip the
        // SDK init.
        if (!adSdkStarted) {
            adSdkStarted = true;
            MSdkModule.INSTANCE.init(this);
        }
        AppInitModel.INSTANCE.requestAppConfig();
    }

    public boolean isDisableSplash() {
        return disableSplash;
    }

    public void setDisableSplash(boolean disableSplash) {
        this.disableSplash = disableSplash;
    }

    /**
     * The channel from the manifest meta-data "CHANNEL", "" when missing.
     */
    public String getChannel() {
        // Meta-data of any type, including a number, is turned into a string.
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Its own package not being found only logs, and the caller gets "".
            e.printStackTrace();
        }
        return "";
    }

    public boolean isDebug() {
        // Reads the debuggable flag of the installed app.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isCloseAllAd() {
        return closeAllAd;
    }
}
