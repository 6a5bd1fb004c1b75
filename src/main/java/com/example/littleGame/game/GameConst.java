/*
 * Holds a mutable app-wide switch between the main and faker network and data classes.
 */
package com.example.littleGame.game;

public class GameConst {
    /** Picks MainHttp/MainData (true) or FakerHttp/FakerData (false); read when those are created. */
    public static boolean IS_YYWL_MAIN_ACOUNT = true;
}
