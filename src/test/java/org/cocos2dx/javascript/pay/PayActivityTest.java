/*
 * Tests PayActivity, the VIP store. Opening it shows a ProgressDialog until the item list arrives
 * from the test server, and then the RecyclerView becomes visible. openStore() measures and lays
 * out the list by hand at 2000 px wide, so all three item views exist before tests read them.
 * Purchases go through Helper, which cancels unless setPurchasesApproved(true) is in effect. Each
 * buy creates an order on the server, and an approved one moves the VIP end time that
 * updateVipText shows.
 */
package org.cocos2dx.javascript.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calsanex.libs.global_pay.Helper;
import com.example.littleGame.BackendTest;
import com.example.littleGame.Phone;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.UUtils;
import com.iceworld.iceworld.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayActivityTest extends BackendTest {

    static PayActivity openStore() {
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertTrue("loading dialog shown", ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertTrue("list", Phone.waitFor(() -> a.recyclerView.getVisibility() == View.VISIBLE, 20000));
        // A height spec of 0 means UNSPECIFIED, so the list takes the height its items need.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), 0);
        a.recyclerView.layout(0, 0, 2000, 600); // wide enough for all three items
        assertEquals(3, a.recyclerView.getChildCount());
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String vipDate(long seconds) {
        return "VIP end time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    @Test
    public void storeListsItemsAndBuyingIsCancelledUnlessApproved() {
        PayActivity a = openStore();
        // The loading dialog from opening is closed once the list is visible.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        String[][] items = {{"VIP 7 days", "USD1.99"}, {"VIP 30 days", "USD4.99"}, {"VIP 365 days", "USD29.99"}};
        int[] bgs = {R.drawable.mall_item_bg1, R.drawable.mall_item_bg2, R.drawable.mall_item_bg3};
        for (int i = 0; i < 3; i++) {
            View item = a.recyclerView.getChildAt(i);
            assertEquals(items[i][0], text(item, R.id.mall_item_name));
            assertEquals(items[i][1], text(item, R.id.mall_item_value));
            assertEquals(bgs[i], shadowOf(item.findViewById(R.id.mall_item_bg).getBackground()).getCreatedFromResId());
        }

        int orders = server.orders.size();
        a.recyclerView.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        // a.dialog is set while a purchase runs and is set back to null when its result arrives.
        assertTrue("loading dialog", a.dialog != null && a.dialog.isShowing());
        assertTrue(Phone.waitFor(() -> "cancel pay!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(a.dialog);
        // A cancelled purchase still creates one order, and no order is marked paid.
        assertEquals(orders + 1, server.orders.size());
        assertEquals(0, server.orders.values().stream().filter(o -> o.getBooleanValue("paid")).count());

        Helper.setPurchasesApproved(true);
        try {
            a.recyclerView.getChildAt(1).findViewById(R.id.buy_btn).performClick();
            assertTrue(Phone.waitFor(() -> "pay success!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            // Approval is reset in finally so later tests see cancelled purchases again, even if
            // the wait fails.
            Helper.setPurchasesApproved(false);
        }
        assertNull(a.dialog);
        long end = server.vipEndtime.get(UUtils.getAndroidTempOpenId(RuntimeEnvironment.getApplication()));
        // Adding 60 s absorbs the seconds between the server setting the end time and this line:
        // end = now + 2592000 - 3 gives (2592000 + 57) / 86400 = 30.
        long days = (end - System.currentTimeMillis() / 1000 + 60) / 86400;
        assertEquals(30, days);
        assertEquals(View.VISIBLE, a.vipendTime.getVisibility());
        assertEquals(vipDate(end), a.vipendTime.getText().toString());
    }

    @Test
    public void vipTextHiddenExpiredOrEndDate() {
        PayActivity a = openStore();
        long now = System.currentTimeMillis() / 1000;
        // Both 0 and -1 count as no VIP: the text is hidden and reads "Not VIP".
        for (long none : new long[]{0, -1}) {
            DataManager.getInstance().updateVipEndTime(none);
            a.updateVipText();
            assertEquals(View.GONE, a.vipendTime.getVisibility());
            assertEquals("Not VIP", a.vipendTime.getText().toString());
        }
        // A past end time shows "Member expired"; a future one shows the formatted end date.
        DataManager.getInstance().updateVipEndTime(now - 5);
        a.updateVipText();
        assertEquals(View.VISIBLE, a.vipendTime.getVisibility());
        assertEquals("Member expired", a.vipendTime.getText().toString());
        DataManager.getInstance().updateVipEndTime(now + 3600);
        a.updateVipText();
        assertEquals(vipDate(now + 3600), a.vipendTime.getText().toString());
    }

    @Test
    public void quitButtonClosesTheStoreBackKeyDoesNot() {
        PayActivity a = openStore();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back key press, down and up, leaves the store open.
        assertFalse(a.isFinishing());
        a.recyclerView.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        ProgressDialog loading = a.dialog;
        assertTrue(loading.isShowing());
        // The quit button closes the store even while a purchase is pending; the loading dialog
        // closes with it, and the cancel toast still arrives.
        a.findViewById(R.id.btn_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        assertTrue(a.isFinishing());
        assertFalse("the loading dialog closes with the store", loading.isShowing());
        assertTrue(Phone.waitFor(() -> "cancel pay!".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }
}
