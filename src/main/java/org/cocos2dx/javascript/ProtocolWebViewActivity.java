/*
 * Full-screen WebView activity that loads one of two fixed pages from SDKConfig, chosen by the
 * protocolType intent extra.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * Shows the service agreement (extra protocolType 1) or the privacy policy (2) in a WebView.
 */
public class ProtocolWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // A missing extra counts as 1, and any value other than 2 (for example 0 or 3) loads the
        // service page.
        int type = getIntent().getIntExtra("protocolType", 1);
        webView.loadUrl(type == 2 ? SDKConfig.PROTOCOL_PRIVATET : SDKConfig.PROTOCOL_SERVICE);
    }
}
