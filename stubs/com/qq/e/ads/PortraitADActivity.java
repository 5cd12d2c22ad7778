// Stand-in for a mediated ad network SDK's portrait ad screen (the app only checks for this type): an empty Activity.
package com.qq.e.ads;

import android.app.Activity;

public class PortraitADActivity extends Activity {
}
