// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
// Not an SDK type: the plumbing the stand-in ad classes share (main-looper posts, ad and error values, the "Ad" box).
package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public final class MaxStandIn {
    private static final int NO_FILL = 204;
    public static final int AD_NOT_READY = -24;
    public static final int BOX_COLOR = Color.rgb(0x37, 0x47, 0x4F);

    private MaxStandIn() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Loads fill for any non-empty ad unit id. */
    public static boolean hasFill(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId);
    }

    public static MaxAd ad(final String format, final String adUnitId) {
        return new MaxAd() {
            @Override
            public String toString() {
                return "MaxAd{format=" + format + ", adUnitId=" + adUnitId + "}";
            }
        };
    }

    /** An error whose waterfall tried no network (the stand-in mediates none). */
    public static MaxError error(final int code, final String message, final String adUnitId) {
        final MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo() {
            @Override
            public List<MaxNetworkResponseInfo> getNetworkResponses() {
                return Collections.emptyList();
            }

            @Override
            public String toString() {
                return "MaxAdWaterfallInfo{adUnitId=" + adUnitId + ", networkResponses=[]}";
            }
        };
        return new MaxError() {
            @Override
            public MaxAdWaterfallInfo getWaterfall() {
                return waterfall;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError{code=" + code + ", message=" + message + "}";
            }
        };
    }

    public static MaxError noFill(String adUnitId) {
        return error(NO_FILL, "No fill: empty waterfall", adUnitId);
    }

    /** The placeholder: the word "Ad" on a solid box. */
    public static TextView adBox(Context context) {
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(BOX_COLOR);
        return text;
    }
}
