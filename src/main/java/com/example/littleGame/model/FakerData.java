package com.example.littleGame.model;

/** The data entity picked by GameConst.IS_YYWL_MAIN_ACOUNT; all behaviour is in DataBase. */
public class FakerData extends DataBase {
}
