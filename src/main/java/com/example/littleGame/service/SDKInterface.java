package com.example.littleGame.service;

import com.example.littleGame.model.PayInfo;

import wendu.dsbridge.CompletionHandler;

/**
 * The SDK entry points a game activity offers (login, pay, return to the game).
 */
public interface SDKInterface {

    void alipay(String payString, CompletionHandler<String> handler);

    void backToGameActivity();

    void checkMissOrders(CompletionHandler<String> handler);

    void huaweiAutoLogin(CompletionHandler<String> handler);

    void huaweiLogin(CompletionHandler<String> handler);

    void huaweiLogout(CompletionHandler<String> handler);

    void huaweiPay(String param, String param2, CompletionHandler<String> handler);

    void logout(CompletionHandler<String> handler);

    void miAutoLogin(CompletionHandler<String> handler);

    void miLogin(CompletionHandler<String> handler);

    void notifyOrderOver(String orderId, CompletionHandler<String> handler);

    void oneClickLogin(CompletionHandler<String> handler);

    void wechatAppPay(String payString, CompletionHandler<String> handler);

    void wechatPay(PayInfo payInfo, CompletionHandler<String> handler);

    void xiaomiPay(String payString, CompletionHandler<String> handler);
}
