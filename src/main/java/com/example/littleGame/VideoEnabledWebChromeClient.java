/*
 * Handles two kinds of WebView request for the hosting activity. For full-screen HTML5 video,
 * onShowCustomView moves the video view into videoLayout and hides nonVideoLayout.
 * onHideCustomView reverses that and tells WebView the view is gone, and the optional fullscreen
 * callback hears each switch. For file inputs, onShowFileChooser stores the page's callback and
 * starts a chooser from the activity given to setContext. The activity must forward its activity
 * results to onResult so that callback gets an answer.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import wendu.dsbridge.DWebView;

/**
 * WebChromeClient with full-screen HTML5 video (the custom view goes into videoLayout while
 * nonVideoLayout is hidden) and a file chooser started from the activity set by setContext.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    /**
     * Tags the chooser's result so onResult can ignore other activity results.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10010;

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    /**
     * Non-null exactly while a custom view is shown; both the show and hide methods key on it.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private Activity mActivity;
    /**
     * The page's pending chooser callback, held from onShowFileChooser until onResult answers it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /** webView is the page's view; the swap only needs the two layouts. */
    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, DWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setContext(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while one view is already up is refused at once, which tells WebView to
        // drop the new view.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout space while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns early when nothing is shown, so a repeated hide never reaches the cleared
        // callback.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // WebView has to be told the view is hidden so it leaves full-screen mode itself.
        videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Falls back to WebView's default when no loadingView was given.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mActivity == null) {
            // Returning false without an activity makes WebView treat the request as unhandled.
            return false;
        }
        if (mFilePathCallback != null) {
            // An older chooser that is still waiting is answered with null first, since each
            // callback expects exactly one answer.
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        // params builds the intent from the page's accepted types; without params, any content
        // type is offered.
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
        // Returning true commits to answering the callback later, which onResult does.
        return true;
    }

    /** Passes the picked Uri (or null when cancelled) back to the page's pending chooser. */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // A cancel, or an OK with no data or no Uri, gives null; a single picked Uri becomes a
        // one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        // Cleared so a later result with the same request code is ignored.
        mFilePathCallback = null;
    }
}
