// Stand-in for the global_pay billing library (Google Play purchases), written from its callers in
// ReflectionCallUtil. The "store" is catalog.json beside this file; a purchase is paid only after a
// test's own call to setPurchasesApproved(true), and its token is "gp:<nonce>:<HMAC-SHA256 hex of
// sku:nonce>", which the backend stand-in checks with the same key.
package com.calsanex.libs.global_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import wendu.dsbridge.CompletionHandler;

public class Helper {
    static final String TOKEN_KEY = "global-pay-standin";
    private static JSONArray catalog;
    private static boolean purchasesApproved;

    public Helper() {
    }

    public static void setPurchasesApproved(boolean approved) {
        purchasesApproved = approved;
    }

    /** Connects to the store: loads the catalog. */
    public static void init(Activity activity) {
        try (InputStream in = Helper.class.getResourceAsStream("catalog.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            catalog = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the catalog entries of the ids, or "null" before init (no store connection). */
    public static void getGoodsInfo(ArrayList<String> ids, CompletionHandler<String> handler) {
        String answer = "null";
        if (catalog != null) {
            JSONArray found = new JSONArray();
            for (int i = 0; i < catalog.size(); i++) {
                if (ids.contains(catalog.getJSONObject(i).getString("sku"))) found.add(catalog.getJSONObject(i));
            }
            answer = found.toJSONString();
        }
        answer(handler, answer);
    }

    public static void pay(Activity activity, String sku, CompletionHandler<String> handler) {
        JSONObject ret = new JSONObject();
        if (purchasesApproved) {
            String nonce = UUID.randomUUID().toString();
            ret.put("errcode", 0);
            ret.put("token", "gp:" + nonce + ":" + hmac(sku + ":" + nonce));
        } else {
            ret.put("errcode", -1);
        }
        answer(handler, ret.toJSONString());
    }

    public static void googleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void googleOnStart() {
    }

    static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(CompletionHandler<String> handler, String value) {
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(value));
    }
}
