// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The "ad choices" mark beside a native ad. */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        // Fixed text that ignores the ad; the SDK view shows a tappable AdChoices icon.
        setText("AdChoices");
    }
}
