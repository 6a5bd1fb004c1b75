// Stand-in for DSBridge-Android's wendu.dsbridge.DWebView (not on Maven Central), written from the callers.
// Page side (dsbridge.js protocol): JS calls _dsbridge.call("ns.method", '{"data":..., "_dscbstub":"cbName"}')
// and reads {"code":0,"data":...}; the page calls "_dsb.dsinit" once its handlers are registered, and native
// calls arrive as window._handleMessageFromNative({"method":..,"callbackId":..,"data":"[args...]"}).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "dsBridge";
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Scripts for the page's handlers waiting for "_dsb.dsinit"; null once the page is ready. */
    private List<String> pending = new ArrayList<>();
    private int callId = 0;
    private boolean backgroundPlay;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
        // DSBridge's own "_dsb" object also answers returnValue, hasNativeMethod and closePage,
        // but this one has only dsinit, so any other "_dsb" call from the page gets code -1 here.
        objects.put("_dsb", new Object() {
            @JavascriptInterface
            public void dsinit(Object data) {
                runOnMain(() -> {
                    List<String> scripts = pending;
                    pending = null;
                    if (scripts != null) {
                        for (String s : scripts) evaluateJavascript(s, null);
                    }
                });
            }
        });
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /** The JS-to-native entry point: finds "ns.method" and runs it with the "data" value of argsJson. */
    @JavascriptInterface
    public String call(String methodName, String argsJson) {
        String ns = "";
        int dot = methodName.lastIndexOf('.');
        if (dot != -1) {
            ns = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            Object target = objects.get(ns);
            JSONObject args = new JSONObject(argsJson == null || argsJson.isEmpty() ? "{}" : argsJson);
            Object data = args.has("data") ? args.get("data") : null;
            final String cb = args.optString("_dscbstub", null);
            if (target == null) {
                Log.e(TAG, "no namespace " + ns + " for " + methodName);
                return ret.toString();
            }
            Method method = null;
            boolean async = true;
            try {
                method = target.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                async = false;
                try {
                    method = target.getClass().getMethod(methodName, Object.class);
                } catch (NoSuchMethodException e2) {
                    // handled below
                }
            }
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                Log.e(TAG, "no @JavascriptInterface method " + ns + "." + methodName);
                return ret.toString();
            }
            method.setAccessible(true);
            if (async) {
                method.invoke(target, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        send(retValue, true);
                    }

                    @Override
                    public void complete() {
                        send(null, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        send(value, false);
                    }

                    private void send(Object value, boolean done) {
                        if (cb == null) return;
                        try {
                            JSONObject r = new JSONObject().put("code", 0).put("data", value);
                            String script = cb + "(" + r + ".data);" + (done ? "delete window." + cb + ";" : "");
                            dispatchToPage(script, false);
                        } catch (Exception e) {
                            Log.e(TAG, "callback " + cb, e);
                        }
                    }
                });
                ret.put("code", 0);
            } else {
                Object value = method.invoke(target, data);
                ret.put("code", 0);
                ret.put("data", value);
            }
        } catch (Exception e) {
            Log.e(TAG, "call " + ns + "." + methodName, e);
        }
        return ret.toString();
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** Calls the page's registered handler; the third argument (a return-value handler) is not used. */
    public void callHandler(String method, Object[] args, Object handler) {
        final String script;
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", callId++);
            info.put("data", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString());
            script = "window._handleMessageFromNative(" + info + ")";
        } catch (Exception e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        dispatchToPage(script, true);
    }

    @Override
    public void loadUrl(String url) {
        // DSBridge starts a new empty queue on every load that is not a javascript: URL, dropping
        // scripts queued for the old page; here a queue still waiting for dsinit keeps its
        // scripts, and only a page that has already run dsinit gets a new queue.
        if (url != null && !url.startsWith("javascript:") && pending == null) {
            pending = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    public void SetBackGroundPlay(boolean play) {
        backgroundPlay = play;
    }

    @Override
    public void onPause() {
        // With background play the page's timers and animations keep running while the activity is paused.
        if (!backgroundPlay) {
            super.onPause();
        }
    }

    /** Evaluates script on the main thread; queued ones wait for the page's "_dsb.dsinit". */
    private void dispatchToPage(final String script, final boolean queue) {
        runOnMain(() -> {
            if (queue && pending != null) {
                pending.add(script);
            } else {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
