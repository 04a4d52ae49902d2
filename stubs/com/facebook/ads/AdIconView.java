// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view that takes its place in the ad layout. */
public class AdIconView extends View {
    /**
     * Draws nothing, unlike the SDK's view, which shows the ad's icon.
     */
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
