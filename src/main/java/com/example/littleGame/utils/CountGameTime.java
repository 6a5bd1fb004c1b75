package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.littleGame.model.PersistenceData;

/** Stored played seconds per game. */
public class CountGameTime {
    private static CountGameTime instance = null;

    public synchronized static CountGameTime getInstance() {
        if (instance == null) {
            instance = new CountGameTime();
        }
        return instance;
    }

    public void AddGameTime(String gameId, long seconds) {
        SharedPreferences sp = PersistenceData.getInstance().getContext().getSharedPreferences("game_time", Context.MODE_PRIVATE);
        sp.edit().putLong(gameId, sp.getLong(gameId, 0) + seconds).apply();
    }
}
