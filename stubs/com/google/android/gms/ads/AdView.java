// Stand-in for the AdMob SDK's banner view (an ad service, not rebuilt here): a plain view that
// the crop and share layouts place; the app never loads it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Reads no adSize or adUnitId attributes and never loads, unlike AdMob's view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
