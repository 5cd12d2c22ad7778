package com.garrilix.ad.msdk.presenter.shower;

import android.app.Activity;

/**
 * One loaded ad, ready to be shown; its events reach the shower listener.
 */
public abstract class BaseAdShower {

    /**
     * One listener only; the last one set receives the events.
     */
    private AdShowListener showerListener;

    public AdShowListener getShowerListener() {
        return showerListener;
    }

    public void setShowerListener(AdShowListener showerListener) {
        this.showerListener = showerListener;
    }

    public abstract boolean isReady();

    /**
     * The eCPM the ad was filled with, -1.0 when unknown.
     */
    public abstract double getBestEcpm();

    /**
     * The eCPM of the show, "0.0" before the ad has shown.
     */
    public abstract String getShowEcpm();

    /**
     * Shows with autoVisible true, so a feed container becomes visible once the ad has rendered.
     */
    public void showAd(Activity activity, String moduleType) {
        showAd(activity, moduleType, true);
    }

    public abstract void showAd(Activity activity, String moduleType, boolean autoVisible);

    /**
     * The showers call this themselves after a close, and the pool calls it when an ad expires or
     * is no longer ready.
     */
    public abstract void destroyAd();

    public interface AdShowListener {
        void onAdShow();

        void onAdClose(boolean isComplete);

        void onAdShowFail(int code, String message);
    }
}
