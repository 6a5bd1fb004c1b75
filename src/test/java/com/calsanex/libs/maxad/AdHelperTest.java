/*
 * Robolectric tests that drive AdHelper's interstitial, reward video, banner and native ads on the
 * game screen against the test backend. They check what the user sees, which callbacks fire in
 * what order, and which analytics events are logged. Small helpers walk the view tree to find
 * views by text, collect callback values into lists and join log lines by tag. screen() waits for
 * the app login, creates AppActivity and initialises AdHelper before the rest of the lifecycle
 * runs. initArgs with an empty unit is used to force load failures.
 */
package com.calsanex.libs.maxad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.example.littleGame.BackendTest;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.Phone;
import com.example.littleGame.model.DataManager;
import com.iceworld.iceworld.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.ifc.AdStatusListener;

public class AdHelperTest extends BackendTest {

    /**
     * Records complete(value) as the value and complete() as the string done, so tests can assert
     * the exact order of callbacks; progress is ignored.
     */
    public static <T> CompletionHandler<T> into(final List<Object> out) {
        return new CompletionHandler<T>() {
            public void complete(T v) { out.add(v); }
            public void complete() { out.add("done"); }
            public void setProgressData(T v) { }
        };
    }

    /**
     * Depth-first, each parent before its children, and includes the root itself.
     */
    public static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    public static View find(View root, String text) {
        // contentEquals compares the text whatever its CharSequence type; returns the first match
        // in depth-first order, or null.
        for (View v : all(root, new ArrayList<>())) if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        return null;
    }

    /**
     * Searches only the activity's content view, so decor-level views are never matched.
     */
    static View find(Activity a, String text) { return find(a.findViewById(android.R.id.content), text); }

    public static String logs(String tag) {
        // Joins the messages of one tag with newlines so a test can check contains across all of
        // them.
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.joining("\n"));
    }

    /** The game screen, AdHelper.init in its onCreate (as through AdSdkInterfaceManager.initSdk). */
    static Activity screen() {
        // Fails the test if the app has not logged in within 20 seconds.
        assertTrue(Phone.waitFor(() -> DataManager.getInstance().isAndroidLogin(), 20000));
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).create();
        // Zero for both config values and no unit arguments, then init with a null handler and the
        // final flag true.
        AdHelper.setDcConfig(0, 0);
        AdHelper.initArgs();
        AdHelper.init(c.get(), null, true);
        // The remaining lifecycle steps run after init, so the screen is resumed and visible when
        // ads attach to it.
        return c.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void interstitialShowsWithTagAndAnalyticsOrFailsOnEmptyUnit() {
        Activity a = screen();
        List<String> heard = new ArrayList<>();
        AdStatusListener l = new AdStatusListener() {
            public void onAdShow() { heard.add("show"); }
            public void onAdError() { heard.add("error"); }
        };
        AdHelper.showInterstitialAd(a, "s1", l);
        // Waits for one listener event and a view with text Ad, then lets the looper run 100 ms
        // more before looking for the image.
        assertTrue(Phone.waitFor(() -> heard.size() == 1 && find(a, "Ad") != null, 20000));
        Phone.waitFor(() -> false, 100);
        // An ImageView whose layout width is exactly 100 must be among the shown views.
        assertTrue(all(a.findViewById(android.R.id.content), new ArrayList<>()).stream().anyMatch(v -> v instanceof ImageView && v.getLayoutParams().width == 100));
        ((View) find(a, "Ad").getParent()).performClick();
        String f = logs("FirebaseAnalytics");
        // Each expected event is also the assertion message, so a failure names the missing event.
        for (String e : new String[]{"ad_impression {ad_platform=appLovin}", "interstitial_show {}", "ad_show {ad_type=interstitial, scene=s1}", "ad_click {ad_type=interstitial}"})
            assertTrue(e, f.contains(e));
        // An empty interstitial unit makes the next show report onAdError instead of onAdShow,
        // which gives the list show then error.
        AdHelper.initArgs("b", "v", "", "n");
        AdHelper.showInterstitialAd(a, "s1", l);
        assertTrue(Phone.waitFor(() -> heard.size() == 2, 20000));
        assertEquals(Arrays.asList("show", "error"), heard);
    }

    @Test
    public void rewardVideoAnswersOneWhenClosedAfterDisplayAndMinusOneOnceOnLoadFailure() {
        Activity a = screen();
        List<Object> got = new ArrayList<>();
        AdHelper.showRewardVideoAd(a, into(got), "s");
        assertTrue(Phone.waitFor(() -> find(a, "Close") != null, 20000));
        // Nothing is reported while the video is still on screen.
        assertTrue(got.isEmpty());
        // The video unit is emptied before closing: the close still answers 1 for the earlier
        // display, and the next show then fails to load.
        AdHelper.initArgs("b", "", "i", "n");
        find(a, "Close").performClick();
        assertEquals(Arrays.asList("1"), got);

        AdHelper.showRewardVideoAd(a, into(got), "s");
        // With the empty unit the show answers -1; the extra 300 ms checks that it answers only
        // once.
        assertTrue(Phone.waitFor(() -> got.size() == 2, 20000));
        Phone.waitFor(() -> false, 300);
        assertEquals(Arrays.asList("1", "-1"), got);
        AdHelper.initArgs();
        AdHelper.preLoad(a);
        Phone.waitFor(() -> false, 300);
        assertNull("a preload after a failed show is not shown", find(a, "Close"));
    }

    static int gravity(View holder) {
        // Masks out the horizontal bits so only TOP or BOTTOM is compared.
        return ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void bannerTopOrBottomWithCloseButton() {
        BaseActivity a = (BaseActivity) screen();
        List<Object> st = new ArrayList<>();
        AdHelper.setBannerListener(into(st));
        a.showBannerAd(1);
        // Banner statuses arrive in order: 1 first, 2 once the banner is shown, and -1 when it is
        // closed.
        assertTrue(Phone.waitFor(() -> st.contains(2), 20000));
        assertEquals(1, st.get(0));
        // The Ad label sits two levels below the holder whose layout gravity is checked.
        View top = (View) find(a, "Ad").getParent().getParent();
        assertEquals(Gravity.TOP, gravity(top));

        List<View> clicks = new ArrayList<>();
        st.clear();
        // Index 2 puts the banner at the bottom, and showing it removes the earlier holder
        // together with its close button.
        AdHelper.showBannerAds(a, a.findViewById(R.id.bannerLayout), 2, clicks::add, "s");
        assertTrue(Phone.waitFor(() -> st.contains(2), 20000));
        ViewGroup bottom = (ViewGroup) find(a, "Ad").getParent().getParent();
        assertEquals(Gravity.BOTTOM, gravity(bottom));
        assertNull("the first holder and its close button are gone", top.getParent());
        st.clear();
        // Child 1 of the holder is the close button; clicking it empties the holder, reports -1
        // and passes the click to the listener once.
        bottom.getChildAt(1).performClick();
        assertEquals(0, bottom.getChildCount());
        assertEquals(Arrays.asList(-1), st);
        assertEquals(1, clicks.size());
    }

    @Test
    public void nativeAdLifecycle() {
        Activity a = screen();
        List<Object> st = new ArrayList<>();
        List<Object> cb = new ArrayList<>();
        ViewGroup content = a.findViewById(android.R.id.content);
        int views = content.getChildCount();
        AdHelper.setNativeStatusListener(into(st));
        // Arguments are top 30 then left 40, which come back below as topMargin 30 and leftMargin
        // 40.
        AdHelper.createNaviteAd(a, "n1", 30, 40);
        AdHelper.setNaviteAdOnLoad("n1", into(cb));
        AdHelper.setNaviteAdOnDestory("n1", into(cb));
        AdHelper.loadNaviteAd(a, "n1");
        assertTrue(Phone.waitFor(() -> cb.size() == 1, 20000));
        // The native container is the child appended after the views counted before creation.
        ViewGroup container = (ViewGroup) content.getChildAt(views);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Arrays.asList(200, 200, 40, 30), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        AdHelper.nativeAdHide("n1");
        assertEquals(View.INVISIBLE, container.getVisibility());
        AdHelper.nativeAdShow("n1");
        assertEquals(View.VISIBLE, container.getVisibility());
        // Unknown ids are ignored, with no exception and no status entry.
        AdHelper.nativeAdShow("nope");
        AdHelper.destoryNativeAd("nope");
        assertEquals(Arrays.asList(1, 1, 1, 2), st);
        // The ad view's last child is its close control; clicking it adds -1 to the statuses and
        // fires the destroy callback, which records done.
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        Phone.waitFor(() -> false, 100);
        assertEquals(Arrays.asList(1, 1, 1, 2, -1), st);
        assertEquals(Arrays.asList("", "done"), cb);
        // Destroying removes the container again, restoring the original child count.
        assertEquals(views, content.getChildCount());

        AdHelper.createNaviteAd(a, "n2", 0, 0);
        AdHelper.loadNaviteAd(a, "n2");
        // Destroying right after the load call also leaves no container behind.
        AdHelper.destoryNativeAd("n2");
        Phone.waitFor(() -> false, 100);
        assertEquals(views, content.getChildCount());
    }
}
