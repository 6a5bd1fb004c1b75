/*
 * Checks DataManager's data shaping with no network involved. Login data lacking data or isShow
 * clears the online-version flag, and the random navigate list filters out entries and samples by
 * type. randomJuzhenData caps at nine games in list order, store prices merge saved product data
 * with SKU answers, and native ad offsets are read from a saved config. All tests share the
 * DataManager singleton, and the login test puts the session back.
 */
package com.example.littleGame.model;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;

import com.example.littleGame.BackendTest;
import com.example.littleGame.game.GameUtil;
import org.cocos2dx.javascript.pay.*;
import org.junit.*;

import java.util.*;

public class DataManagerTest extends BackendTest {

    /**
     * Builds one navigate entry; a null type leaves the "type" key out so the entry counts as
     * untyped.
     */
    static Map<String, String> nav(String id, String type) {
        Map<String, String> m = new HashMap<>();
        m.put("id", id);
        if (type != null) m.put("type", type);
        return m;
    }

    @Test
    public void loginDataWithoutDataOrIsShowIsNotTheOnlineVersion() {
        DataManager dm = DataManager.getInstance();
        Object login = dm.getAndroidLoginData();
        // Both an error code and an empty data object must turn the online-version flag off.
        for (String data : new String[]{"{\"errcode\":1}", "{\"errcode\":0,\"data\":{}}"}) {
            GameUtil.setOnlineVersion(true);
            dm.setLoginData(data);
            assertFalse(data, GameUtil.isOnlineVersion());
        }
        // Restores the earlier login data so later tests in the same JVM still see a session.
        if (login != null) dm.setLoginData(login);
    }

    @Test
    public void randomNavigateListLeavesOutCurrentAndUntypedAndTakesTwoOfItsType() {
        DataManager dm = DataManager.getInstance();
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : new String[]{"cur", "a1", "a2", "a3", "a4"}) list.add(nav(id, "1"));
        list.add(nav("b", "2"));
        list.add(nav("u", null));
        dm.setNavigateList(list);
        // Asking for more entries (8) than the list holds (7) returns the very same list object,
        // unfiltered.
        assertSame(list, dm.getRandomNavigateList(8, "cur"));
        // For 4, "cur" and the untyped "u" are dropped, leaving a1..a4 of type 1 and b of type 2.
        // The result has 3 entries, exactly two of them of type 1.
        List<Map<String, String>> got = dm.getRandomNavigateList(4, "cur");
        assertEquals(3, got.size());
        int sameType = 0;
        for (Map<String, String> m : got) {
            assertFalse(m.get("id").equals("cur") || m.get("id").equals("u"));
            sameType += "1".equals(m.get("type")) ? 1 : 0;
        }
        assertEquals(2, sameType);
    }

    @Test
    public void juzhenKeepsAtMostNineInCatalogOrder() {
        DataManager dm = DataManager.getInstance();
        List<GameInfo> games = new ArrayList<>();
        for (int i = 0; i < 12; i++) games.add(new GameInfo("g" + i, "G", "", "u" + i, "1"));
        dm.setGameList(games);
        List<GameInfo> got = dm.randomJuzhenData();
        assertEquals(9, got.size());
        for (int i = 1; i < got.size(); i++) {
            assertTrue(games.indexOf(got.get(i - 1)) < games.indexOf(got.get(i)));
        }
        // Five games are under the cap, so they come back unchanged and in order.
        dm.setGameList(new ArrayList<>(games.subList(0, 5)));
        assertEquals(games.subList(0, 5), dm.randomJuzhenData());
    }

    @Test
    public void storePricesAndNativeAdOffsets() {
        DataManager dm = DataManager.getInstance();
        dm.saveRechargeData(JSON.parseArray("[{\"product_id\":\"a\",\"price\":1},{\"product_id\":\"b\",\"price\":2}]"));
        // Entries follow the saved order a, b. a takes its last SKU's parsed price, 4.99 from
        // "$4.99", and symbol becomes that entry's currency, EUR. b has no SKU and keeps its price
        // 2. c is unknown to the saved data and is dropped.
        List<RechargeData> got = dm.assembleRechargeData(JSON.parseArray("[{\"sku\":\"a\",\"price\":\"4\",\"priceCurrencyCode\":\"X\"},"
                + "{\"sku\":\"a\",\"price\":\"$4.99\",\"priceCurrencyCode\":\"EUR\"},{\"sku\":\"c\",\"price\":\"$1\",\"priceCurrencyCode\":\"GBP\"}]"));
        assertEquals(2, got.size());
        assertEquals(4.99f, got.get(0).getPrice(), 0);
        assertEquals(2f, got.get(1).getPrice(), 0);
        assertEquals("EUR", dm.symbol);

        dm.getNativeAdConfigSaveHandler().complete("{\"g1_ad_nx\":12,\"g1_ad_ny\":-3}");
        assertEquals(12, dm.getNativeAdXOffset("g1"));
        assertEquals(-3, dm.getNativeAdYOffset("g1"));
        // A game with no offsets in the saved config falls back to 0x9999.
        assertEquals(0x9999, dm.getNativeAdYOffset("g2"));
    }
}
