/*
 * Process-wide store for the app's flags, timestamps and cached JSON, kept in the
 * "littlegame_data" preferences file. setContext must run before any other call, because every
 * method opens the file through sp() with that context. Values written with apply are visible in
 * memory at once, so a read after a write in the same process sees them. Some readers also write
 * on their first call (the install time, per-game first-seen time and per-day push mark), so
 * asking changes stored state.
 */
package com.example.littleGame.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.utils.AnalyticsHaiwi;

/**
 * App-wide stored state over one SharedPreferences file. The context is set by MyApplication.
 */
public class PersistenceData {
    private static final String FILE = "littlegame_data";
    /**
     * Milliseconds in a day (86400000), used to turn a time span into whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** The game list is asked from the server again once the last request is this old. */
    private static final long GAME_LIST_INTERVAL = 60L * 60 * 1000;
    /** A user counts as new for this many days after the first run. */
    private static final int NEW_USER_DAYS = 7;

    private static PersistenceData instance = null;
    private Context context;
    /** True when this process stored the install time (the application's first run). */
    private boolean storedInstallTime = false;

    public synchronized static PersistenceData getInstance() {
        if (instance == null) {
            instance = new PersistenceData();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences sp() {
        // Looked up on every call; Android caches the SharedPreferences instance per file name, so
        // repeated calls share one object.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Toggles the collect mark of a game and returns the new state. */
    public boolean CollectGameOrDisCollect(String gameId) {
        // An id with no entry counts as not collected, so its first toggle stores true under
        // "collect_" + id.
        boolean collect = !isGameCollect(gameId);
        sp().edit().putBoolean("collect_" + gameId, collect).apply();
        return collect;
    }

    public boolean isGameCollect(String gameId) {
        return sp().getBoolean("collect_" + gameId, false);
    }

    public void saveGameHistory(String gameId) {
        // Only the latest id is kept; each call overwrites the previous one.
        sp().edit().putString("game_history", gameId).apply();
    }

    public void saveUserAgreementStaus() {
        sp().edit().putBoolean("user_agreement", true).apply();
    }

    public boolean isConfirmUserAgreement() {
        return sp().getBoolean("user_agreement", false);
    }

    public void saveRejectUserAgreementTime() {
        // Stores the wall-clock time of the call in milliseconds.
        sp().edit().putLong("reject_agreement_time", System.currentTimeMillis()).apply();
    }

    public void saveRequestPermissionsTime() {
        sp().edit().putLong("request_permissions_time", System.currentTimeMillis()).apply();
    }

    public void saveIsOnlineVersionCache(boolean isOnline) {
        sp().edit().putBoolean("online_version", isOnline).apply();
    }

    /** Stores the navigate list (JSON array text) as {"datas":[...]}, the shape getNavigateList gives. */
    public void setNavigateList(String listJson) {
        JSONObject obj = new JSONObject();
        // For example, "[{\"id\":\"1\"}]" is stored as {"datas":[{"id":"1"}]}.
        obj.put("datas", JSON.parseArray(listJson));
        sp().edit().putString("navigate_list", obj.toJSONString()).apply();
    }

    public String getNavigateList() {
        // Before any setNavigateList call, this returns the same shape with an empty array, so
        // callers can always read datas.
        return sp().getString("navigate_list", "{\"datas\":[]}");
    }

    public void cacheDynamicConfig(JSONObject config) {
        sp().edit().putString("dynamic_cfg", config.toJSONString()).apply();
    }

    /** null before any cacheDynamicConfig. */
    public JSONObject getDynamicConfig() {
        String str = sp().getString("dynamic_cfg", null);
        // Parsed anew on each call, so changing the returned object does not change the cache.
        return str == null ? null : JSON.parseObject(str);
    }

    public void cacheDynamicAdConfig(JSONObject config) {
        sp().edit().putString("dynamic_ad_cfg", config.toJSONString()).apply();
    }

    public JSONObject getDynamicAdConfig() {
        String str = sp().getString("dynamic_ad_cfg", null);
        return str == null ? null : JSON.parseObject(str);
    }

    public void updateRequstGameListTime() {
        sp().edit().putLong("gamelist_time", System.currentTimeMillis()).apply();
    }

    public boolean isAllowRequstGameList() {
        long last = sp().getLong("gamelist_time", 0);
        // A missing time (0) always allows a request. Otherwise more than an hour must have
        // passed: a last request at 1000 ms and a current time of 3601001 ms differ by 3600001,
        // which is allowed.
        return last == 0 || System.currentTimeMillis() - last > GAME_LIST_INTERVAL;
    }

    /** The first run's time, stored once. */
    public long getApkInstallMillis() {
        long time = sp().getLong("install_time", 0);
        // The first call ever stores the current time, so the install time is the first moment
        // this value was asked for.
        if (time == 0) {
            time = System.currentTimeMillis();
            sp().edit().putLong("install_time", time).apply();
            // Set only in the process that wrote the time; later processes read the stored value
            // and leave the flag false.
            storedInstallTime = true;
        }
        return time;
    }

    public boolean isFirstLaunch() {
        // Called for its side effect: it makes sure the install time is stored before the flag is
        // read.
        getApkInstallMillis();
        return storedInstallTime;
    }

    /** Whole days from millis to now. */
    public static int getDayInterval(long millis) {
        // Integer division truncates, so 47 hours gives 1 day and a time less than a day in the
        // future gives 0.
        return (int) ((System.currentTimeMillis() - millis) / DAY_MILLIS);
    }

    /** True once per day index. */
    public boolean isAllwoPushDayPlayInfo(int day) {
        String key = "play_day_" + day;
        // A day that is already marked returns false without writing.
        if (sp().getBoolean(key, false)) {
            return false;
        }
        // The mark is written before true is returned, so a second call for the same day gets
        // false; marks are never removed.
        sp().edit().putBoolean(key, true).apply();
        return true;
    }

    public boolean isNewUserWithTime() {
        // Days 0 to 6 after the first run count as new: 6 days and 23 hours gives 6, which is
        // below 7.
        return getDayInterval(getApkInstallMillis()) < NEW_USER_DAYS;
    }

    /** The first time a game id was asked for, stored. */
    public long getMiniGameInstallTime(String gameId) {
        String key = "game_install_" + gameId;
        // The key is per game, so each id gets its own first-seen time.
        long time = sp().getLong(key, 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            sp().edit().putLong(key, time).apply();
        }
        return time;
    }

    /** Adds seconds to the stored total use time and reports the total. */
    public void statisticalsDuration(int seconds) {
        // Reads, adds and stores the int total: a stored 120 plus 30 stores 150 and reports 150.
        int total = sp().getInt("use_time", 0) + seconds;
        sp().edit().putInt("use_time", total).apply();
        // Reports the running total, not the increment.
        AnalyticsHaiwi.getInstance().saveAppUseTime(total);
    }
}
