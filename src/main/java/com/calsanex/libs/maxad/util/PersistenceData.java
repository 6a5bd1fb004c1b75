/*
 * Process-wide holder of a private SharedPreferences file. setContext must run before any getter
 * or save, because they all use sp. Both flags are only ever written as true.
 */
package com.calsanex.libs.maxad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the ads library: whether the age question was answered and whether the user is
 * age restricted.
 */
public class PersistenceData {

    private static PersistenceData instance;
    private static final String KEY_AGE_ASKED = "get_user_age";
    private static final String KEY_AGE_RESTRICTED = "age_restricted_user";
    private SharedPreferences sp;

    public synchronized static PersistenceData getInstance() {
        if (instance == null) instance = new PersistenceData();
        return instance;
    }

    public void setContext(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("maxad_data", Context.MODE_PRIVATE);
    }

    public boolean isGetUserAgeed() {
        // False until saveGetUserAgeStatus has run once on this install.
        return sp.getBoolean(KEY_AGE_ASKED, false);
    }

    public void saveGetUserAgeStatus() {
        // apply writes to disk in the background, but the new value is visible to isGetUserAgeed
        // at once.
        sp.edit().putBoolean(KEY_AGE_ASKED, true).apply();
    }

    public void saveAgeRestrictedUserStatus() {
        sp.edit().putBoolean(KEY_AGE_RESTRICTED, true).apply();
    }
}
