// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container that a native ad's views are placed in. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
