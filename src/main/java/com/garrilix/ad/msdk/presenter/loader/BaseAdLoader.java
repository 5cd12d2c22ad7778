/*
 * Base of the per-type ad loaders. A subclass implements loadAd, keeps the loading flag current
 * and reports one result to the listener. BaseCachePool sets that listener before starting a load.
 */
package com.garrilix.ad.msdk.presenter.loader;

import android.app.Activity;

/**
 * Loads one ad of a code id; the outcome reaches the loader listener.
 */
public abstract class BaseAdLoader<T> {

    /**
     * BaseCachePool starts a new load only while this is false, so a subclass must clear it when a
     * load ends.
     */
    private volatile boolean loading;
    private LoaderListener<T> loaderListener;

    public abstract void loadAd(Activity activity);

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public LoaderListener<T> getLoaderListener() {
        return loaderListener;
    }

    public void setLoaderListener(LoaderListener<T> loaderListener) {
        this.loaderListener = loaderListener;
    }

    public interface LoaderListener<T> {
        void onAdLoadSuccess(T ad);

        void onAdLoadFail(int code, String msg);
    }
}
