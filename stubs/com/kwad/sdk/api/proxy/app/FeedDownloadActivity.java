// Stand-in for a mediated ad network SDK's download screen (the app only checks for this type): an empty Activity.
package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

public class FeedDownloadActivity extends Activity {
}
