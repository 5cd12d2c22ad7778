// Stand-in for the ad SDK's feed ad: render() builds a placeholder with a "关闭" control and hands
// it to the render listener; the view reports the show once it is on screen, a tap on it a click,
// and "关闭" the dislike (close) choice.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFeedAd {

    private final Context context;
    private final MediationBaseManager mediationManager;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown;

    TTFeedAd(Context context, MediationBaseManager mediationManager) {
        this.context = context;
        this.mediationManager = mediationManager;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.renderListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        StandInAds.post(() -> {
            FrameLayout adView = StandInAds.adView(context, 0xFF5C6BC0, v -> {
                if (renderListener != null) renderListener.onAdClick();
            });
            StandInAds.addControl(adView, "关闭", Gravity.TOP | Gravity.END, v -> {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "关闭", false);
            });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        if (renderListener != null) renderListener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (renderListener != null) renderListener.onRenderSuccess(adView, -1f, -1f, true);
        });
    }
}
