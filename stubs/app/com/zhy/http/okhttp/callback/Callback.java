// Stand-in for okhttputils' Callback (not on Maven Central) with exactly the three methods HttpBase overrides
// (okhttputils 2.6.2 adds an int id to each, so it does not fit these callers).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on OkHttp's worker thread for a 2xx response; its result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Main thread: network failure, non-2xx status, or an exception from parseNetworkResponse. */
    public abstract void onError(Call call, Exception e);

    /** Main thread: the value parseNetworkResponse returned. */
    public abstract void onResponse(Call call, T response);
}
