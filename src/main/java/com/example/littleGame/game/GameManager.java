/*
 * Starts AppActivity for the game id given at construction, passing it as the "gameid" extra.
 * setGameHistory records whatever id it is given as the last played game and does not use mGameId.
 */
package com.example.littleGame.game;

import android.content.Context;
import android.content.Intent;

import com.example.littleGame.model.PersistenceData;

import org.cocos2dx.javascript.AppActivity;

/** Launches a mini game by id. */
public class GameManager {
    private final Context mContext;
    private final String mGameId;

    public GameManager(Context context, String gameId) {
        mContext = context;
        mGameId = gameId;
    }

    /** Stores the id as the latest played game. */
    public void setGameHistory(String gameId) {
        PersistenceData.getInstance().saveGameHistory(gameId);
    }

    public void runGame() {
        Intent intent = new Intent(mContext, AppActivity.class);
        // The launched activity reads the id under this exact key.
        intent.putExtra("gameid", mGameId);
        mContext.startActivity(intent);
    }
}
