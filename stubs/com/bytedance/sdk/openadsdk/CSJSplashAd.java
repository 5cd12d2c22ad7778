// Stand-in for the ad SDK's splash ad: showSplashView puts a placeholder with a "跳过" control in the
// container; the show is reported once it is on screen, a tap on it is a click, "跳过" closes it, and
// so does the end of its countdown (five seconds on screen), as a splash ad does.
package com.bytedance.sdk.openadsdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {

    /** The SDK's close type of a tap on the skip control. */
    private static final int CLOSE_TYPE_CLICK_SKIP = 1;
    /** The SDK's close type of the countdown's end. */
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    private static final long COUNT_DOWN_MS = 5000;

    private final MediationBaseManager mediationManager;
    private SplashAdListener splashAdListener;
    private boolean shown;

    CSJSplashAd(MediationBaseManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.splashAdListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        FrameLayout adView = StandInAds.adView(container.getContext(), 0xFFFF9800, v -> {
            if (splashAdListener != null) splashAdListener.onSplashAdClick(this);
        });
        StandInAds.addControl(adView, "跳过", Gravity.TOP | Gravity.END, v -> {
            if (splashAdListener != null) splashAdListener.onSplashAdClose(this, CLOSE_TYPE_CLICK_SKIP);
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    if (splashAdListener != null) splashAdListener.onSplashAdShow(CSJSplashAd.this);
                    v.postDelayed(() -> {
                        if (splashAdListener != null) {
                            splashAdListener.onSplashAdClose(CSJSplashAd.this, CLOSE_TYPE_COUNT_DOWN_OVER);
                        }
                    }, COUNT_DOWN_MS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
