package com.example.littleGame.utils;

/** Result of one request to the game server: the response body, or the failure. */
public interface HttpResponseCall {
    void onResponse(Object data);

    void onError(Exception e);
}
