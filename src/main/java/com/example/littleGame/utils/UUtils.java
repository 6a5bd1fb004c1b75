package com.example.littleGame.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import org.cocos2dx.javascript.service.SDKConfig;

/** Device ids, device info for login, clipboard, gallery and settings helpers. */
public class UUtils {
    /** The user's open id, set at app start. */
    public static String _openid = "";

    /** A random id made on first use and stored. */
    public static String getAndroidTempOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uutils", Context.MODE_PRIVATE);
        String id = sp.getString("temp_openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("temp_openid", id).apply();
        }
        return id;
    }

    public static String getAndroidReal(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The wlan0 hardware address, or the platform's fallback 02:00:00:00:00:00. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e("UUtils", "getMacAddress", e);
        }
        return "02:00:00:00:00:00";
    }

    /** Device info JSON for login, with the temp open id under "openid". */
    public static String get_android_info(Context context) {
        return get_android_info(context, 1);
    }

    /** Device info JSON; the open id is included when isHasOpenId is 1. */
    public static String get_android_info(Context context, int isHasOpenId) {
        JSONObject obj = new JSONObject();
        if (isHasOpenId == 1) {
            obj.put("openid", getAndroidTempOpenId(context));
        }
        obj.put("app_id", SDKConfig.APP_ID);
        obj.put("androidid", getAndroidReal(context));
        obj.put("mac", getMacAddress());
        obj.put("model", Build.MODEL);
        obj.put("brand", Build.BRAND);
        obj.put("osver", Build.VERSION.RELEASE);
        obj.put("sdkver", Build.VERSION.SDK_INT);
        return obj.toJSONString();
    }

    public static void setPtimatyClip(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /** Saves an image file to the gallery: 1 on success, 0 on failure. */
    public static int saveAlbum(Context context, String path) {
        try {
            File file = new File(path);
            Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(path) : null;
            return bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null) != null ? 1 : 0;
        } catch (Exception e) {
            Log.e("UUtils", "saveAlbum " + path, e);
            return 0;
        }
    }

    /** Opens this app's settings page. */
    public static void OpenPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
