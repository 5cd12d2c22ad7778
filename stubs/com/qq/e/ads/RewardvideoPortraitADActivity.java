// Stand-in for a mediated ad network SDK's reward video screen (the app only checks for this type): an empty Activity.
package com.qq.e.ads;

import android.app.Activity;

public class RewardvideoPortraitADActivity extends Activity {
}
