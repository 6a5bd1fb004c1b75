// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxStandIn;

/** A native ad's view: the "Ad" box filling it. */
public class MaxNativeAdView extends FrameLayout {
    /**
     * Package-private, unlike MAX's public constructors, so only the loader makes one.
     */
    MaxNativeAdView(Context context) {
        super(context);
        addView(MaxStandIn.adBox(context), new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
