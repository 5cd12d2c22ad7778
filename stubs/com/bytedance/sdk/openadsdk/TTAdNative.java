// Stand-in for the ad SDK's loader: each load asks the stand-in network (StandInAds) and answers
// its listener on the main looper, as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private final Context appContext;

    TTAdNative(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        StandInAds.load(adSlot, manager -> {
            List<TTFeedAd> ads = new ArrayList<>();
            if (!StandInAds.emptyFeedCodeIds.contains(adSlot.getCodeId())) ads.add(new TTFeedAd(appContext, manager));
            listener.onFeedAdLoad(ads);
        }, listener::onError);
    }

    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener) {
        StandInAds.load(adSlot, manager -> listener.onSplashRenderSuccess(new CSJSplashAd(manager)),
                (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)));
    }

    /**
     * The load and both cached callbacks come in one go right after the fill, whereas the SDK
     * reports a video cached only after it has downloaded the video.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        StandInAds.load(adSlot, manager -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(manager);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, listener::onError);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        StandInAds.load(adSlot, manager -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(manager);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, listener::onError);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
