// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (not on Maven Central), in the form its
// callers (HttpBase) use: fluent builders over okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
