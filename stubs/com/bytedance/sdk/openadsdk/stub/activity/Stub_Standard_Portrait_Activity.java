// Stand-in for the ad SDK's full-screen ad screen: a placeholder with "关闭" (and "完成" for a reward
// ad). It reports the show when created, a tap on the ad a click, "完成" the reward (once), and
// "关闭" or back the close.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StandInAds;

import java.util.HashMap;
import java.util.Map;

public class Stub_Standard_Portrait_Activity extends Activity {

    private static final String KEY_AD = "KEY_AD";
    /** An ad object cannot travel in an Intent: it waits here under the key the Intent carries. */
    private static final Map<Integer, ScreenAd> PENDING_ADS = new HashMap<>();
    private static int lastKey;

    private ScreenAd ad;
    private boolean rewarded;
    private boolean closed;

    /** The events of the ad shown on this screen. */
    public interface ScreenAd {
        void shown();

        void clicked();

        void closed();

        default boolean hasReward() {
            return false;
        }

        default void rewarded() {
        }
    }

    public static void start(Activity activity, ScreenAd ad) {
        int key = ++lastKey;
        PENDING_ADS.put(key, ad);
        activity.startActivity(new Intent(activity, Stub_Standard_Portrait_Activity.class).putExtra(KEY_AD, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = PENDING_ADS.remove(getIntent().getIntExtra(KEY_AD, 0));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout adView = StandInAds.adView(this, 0xFF37474F, v -> ad.clicked());
        StandInAds.addControl(adView, "关闭", Gravity.TOP | Gravity.END, v -> close());
        if (ad.hasReward()) {
            StandInAds.addControl(adView, "完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, v -> {
                if (!rewarded) {
                    rewarded = true;
                    ad.rewarded();
                }
            });
        }
        setContentView(adView);
        ad.shown();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (!closed) {
            closed = true;
            ad.closed();
        }
        finish();
    }
}
