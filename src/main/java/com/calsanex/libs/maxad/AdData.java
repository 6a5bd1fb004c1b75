/*
 * Holds the four MAX ad unit ids in public mutable fields. The no-argument constructor takes them
 * from SDKConfig; the other one sets them directly, in banner, video, interstitial, native order.
 */
package com.calsanex.libs.maxad;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * The four MAX ad unit ids the ad classes load with.
 */
public class AdData {

    public String BANNER;
    public String VIDEO;
    public String INTERSTITIAL;
    public String NATIVE;

    public AdData() {
        this(SDKConfig.MAXAD_BANNER, SDKConfig.MAXAD_VIDEO, SDKConfig.MAXAD_INTERSTITIAL, SDKConfig.MAXAD_NATIVE);
    }

    public AdData(String banner, String video, String interstitial, String nativeAd) {
        BANNER = banner;
        VIDEO = video;
        INTERSTITIAL = interstitial;
        NATIVE = nativeAd;
    }
}
