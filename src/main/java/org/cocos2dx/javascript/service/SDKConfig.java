/*
 * Gathers app-wide settings as static fields: the app ID and version, channel, feature flags,
 * screen orientation, page addresses, and keys and unit IDs for ad and analytics services. Every
 * field except YYWL_APP_ID and IS_CLEAR_VERSION is final, so those two alone can be reassigned
 * while the app runs.
 */
package org.cocos2dx.javascript.service;

public class SDKConfig {

    /**  app_id   */
    public final static String APP_ID = "749";

    /**   appVersion  */
    public final static String APP_VERSION = "1.0.5";

    /**
     * Not final, so any code can change it at run time.
     */
    public static   String YYWL_APP_ID = "iceworld_yy_main";
    public final static boolean IS_NO_AD = false;
    /**
     * Not final either, unlike the other flags.
     */
    public static boolean IS_CLEAR_VERSION = true;

    public static final boolean IS_NEIGOU = false;
    /**
     * The value is the name of Android's sensorLandscape orientation.
     */
    public static final String SCREEN_ORIENTATION ="sensorLandscape";// landscape -- 横屏 ; portrait -- 竖屏
    public static final boolean IS_TEST_PAY = false;
    public static final String CONTACT="http://www.studio.example/contact.html";
    public static final String PROTOCOL_SERVICE="http://www.studio.example/service.html";
    public static final String PROTOCOL_PRIVATET="http://www.studio.example/hw_private.html";


    /**  渠道的ID  */
    public final static String CHANNEL_ = "google";
    /**
     * Final static String and boolean fields set from literals are compile-time constants and are
     * copied into the code that reads them, so changing one needs that code rebuilt.
     */
    public final static String GOOGLE_AD_APPID ="YOUR_ADMOB_APP_ID";
    public final static String ADMOB_INTERSTITIAL="";
    public final static String ADMOB_BANNER="";
    public final static String ADMOB_VIDEO="";
    public final static String TENJIN_API_KEY="";

    public final static String MAXAD_NATIVE="YOUR_MAX_NATIVE_AD_UNIT_ID";
    public final static String MAXAD_BANNER="YOUR_MAX_BANNER_AD_UNIT_ID";
    public final static String MAXAD_INTERSTITIAL="YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    public final static String MAXAD_VIDEO="YOUR_MAX_VIDEO_AD_UNIT_ID";

    public final static String AT_NBANNER="";
    public final static String AT_BANNER="";
    public final static String AT_NATIVE_LEFT="";
    public final static String AT_NATIVE_RIGHT="";
    public final static String AT_APPID="";
    public final static String AT_APPKEY="";
    public final static String AT_SPLASH="";
    public final static String AT_INTERSTITIAL="";
    public final static String AT_VIDEO="";
    public final static String AT_VIDEO_LAND="";
    public final static String AT_INTERSTITIAL_LAND="";

    public final static String AT_CUSTOM="";


    /**
     * The analytics key and secret are set from literals here, as every other value in this class
     * is.
     */
    public final static String GAMEANALYTICS_KEY="";
    public final static String GAMEANALYTICS_SECRET="";

    public final static String HWAD_SPLASH_LAND="";
    public final static String HWAD_SPLASH="";
    public final static String HWAD_INTERSTITIAL="";
    public final static String HWAD_BANNER="";
    public final static String HWAD_NATIVE="";
    public final static String HWAD_VIDEO="";
    public final static String HWAD_VIDEO_LAND="";

    public static final String HW_AD_ID = "";
    public final static boolean IS_HUAWEI_AD_TEST = false;

    public final static String VERTICAL_GAME_NAMES="";


}
