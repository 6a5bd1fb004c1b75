package com.example.littleGame.model;

/** Parameter type of SDKInterface.wechatPay; nothing reads it. */
public class PayInfo {
}
