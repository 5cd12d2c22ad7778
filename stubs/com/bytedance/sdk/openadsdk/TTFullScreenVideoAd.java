// Stand-in for the ad SDK's full-screen video ad: shown in the stand-in ad screen
// (Stub_Standard_Portrait_Activity), whose controls send this ad's events.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;

/**
 * Opens a placeholder screen instead of playing a video, so no video-complete or skip event ever
 * fires, though the SDK's listener also declares onVideoComplete and onSkippedVideo.
 */
public class TTFullScreenVideoAd {

    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener interactionListener;

    TTFullScreenVideoAd(MediationBaseManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Stub_Standard_Portrait_Activity.start(activity, new Stub_Standard_Portrait_Activity.ScreenAd() {
            @Override
            public void shown() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void clicked() {
                if (interactionListener != null) interactionListener.onAdVideoBarClick();
            }

            @Override
            public void closed() {
                if (interactionListener != null) interactionListener.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();
    }
}
