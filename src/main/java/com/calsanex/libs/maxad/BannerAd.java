/*
 * Creates a MAX banner view for one ad unit, attaches it to a holder the caller supplies, and
 * starts loading it. destroy detaches and releases the view. Only the latest view is tracked, so
 * destroy releases only the view from the most recent showBannerAd.
 */
package com.calsanex.libs.maxad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

/**
 * One MAX banner view: added to the holder, loaded, and removed again by destroy().
 */
public class BannerAd {

    private MaxAdView mAdView;

    public void showBannerAd(Activity activity, FrameLayout holder, String adUnitId, MaxAdViewAdListener listener) {
        mAdView = new MaxAdView(adUnitId, activity);
        mAdView.setListener(listener);
        // A standard 320x50 dp banner; the holder wraps its content.
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels by multiplying by density and rounding to nearest: at density
        // 2.75, 320 dp gives 880.5, which becomes 880, and 50 dp gives 138.
        holder.addView(mAdView, new FrameLayout.LayoutParams((int) (320 * density + 0.5f), (int) (50 * density + 0.5f)));
        mAdView.loadAd();
    }

    public void destroy() {
        // Returns at once when no banner was shown or destroy has already run.
        if (mAdView == null) return;
        // The view is detached before it is destroyed, so the holder does not keep a destroyed
        // view.
        if (mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView.destroy();
        mAdView = null;
    }
}
