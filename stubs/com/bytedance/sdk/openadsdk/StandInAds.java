// Stand-in for the ad network behind the ad SDK: decides each load's fill and eCPM from the settings
// below (tests and the launcher set them), and builds the placeholder views the ads show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInAds {

    /** eCPM (a string, in cents) a filled ad of that code id gets; ids not in the map get defaultEcpm. */
    public static final Map<String, String> ecpmByCodeId = new ConcurrentHashMap<>();
    public static volatile String defaultEcpm = "100";
    /** Code ids that get no fill: their loads fail with NO_FILL_CODE. */
    public static final Set<String> unfilledCodeIds = ConcurrentHashMap.newKeySet();
    /** Feed code ids whose loads are answered with an empty list of ads. */
    public static final Set<String> emptyFeedCodeIds = ConcurrentHashMap.newKeySet();

    public static final int NO_FILL_CODE = 20001;
    public static final int EMPTY_CODE_ID_CODE = 40006;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    interface Fill {
        void filled(MediationBaseManager manager);
    }

    interface Fail {
        void failed(int code, String message);
    }

    /** Answers a load on the main looper: a fill with the code id's eCPM, or an error. */
    static void load(AdSlot adSlot, Fill fill, Fail fail) {
        String codeId = adSlot.getCodeId();
        MAIN.post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                fail.failed(EMPTY_CODE_ID_CODE, "代码位id为空");
            } else if (unfilledCodeIds.contains(codeId)) {
                fail.failed(NO_FILL_CODE, "没有填充");
            } else {
                String ecpm = ecpmByCodeId.getOrDefault(codeId, defaultEcpm);
                fill.filled(new MediationBaseManager(new MediationAdEcpmInfo(codeId, ecpm)));
            }
        });
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** A solid placeholder filling its parent, with "广告" in the middle; a tap there is an ad click. */
    public static FrameLayout adView(Context context, int color, View.OnClickListener onAdClick) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(onAdClick);
        root.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Puts a control with the given word at the given place of the placeholder. */
    public static TextView addControl(FrameLayout adView, String word, int gravity, View.OnClickListener listener) {
        Context context = adView.getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView control = new TextView(context);
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(padding * 2, padding, padding * 2, padding);
        control.setOnClickListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(padding, padding, padding, padding);
        adView.addView(control, params);
        return control;
    }
}
