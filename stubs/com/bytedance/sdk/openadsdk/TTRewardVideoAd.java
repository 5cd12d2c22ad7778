// Stand-in for the ad SDK's reward video ad: shown in the stand-in ad screen
// (Stub_Standard_Portrait_Activity) with a "完成" control that grants the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;

/**
 * Opens a placeholder screen whose "完成" control grants the reward once; no video plays, so the
 * SDK's video-complete, skip and error events never fire.
 */
public class TTRewardVideoAd {

    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(MediationBaseManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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

            @Override
            public boolean hasReward() {
                return true;
            }

            @Override
            public void rewarded() {
                // Fixed arguments: always valid, type 0, empty extras.
                if (interactionListener != null) interactionListener.onRewardArrived(true, 0, new Bundle());
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }
}
