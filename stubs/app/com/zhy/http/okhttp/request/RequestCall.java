// Stand-in for okhttputils' RequestCall (not on Maven Central), written from the callers: runs the request on
// OkHttp's worker threads; parseNetworkResponse runs there, onResponse/onError are posted to the main looper.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, a null callback is not replaced by a default one, and a response to a
     * call that was cancelled goes on to parsing instead of being reported to onError.
     */
    public <T> void execute(final Callback<T> callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code: " + response.code());
                        MAIN.post(() -> callback.onError(call, e));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response);
                    MAIN.post(() -> callback.onResponse(call, result));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
