package com.example.littleGame.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.littleGame.game.GameManager;
import com.iceworld.iceworld.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loading layer for a mini game: downloads the game's zip into realPath, unzips it into
 * realPath/gameid and starts the game; the layer shows the progress meanwhile.
 */
public class LoadingDialog {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Activity mActivity;
    private final ViewGroup mLayer;
    private TextView mProgress;

    public LoadingDialog(Activity activity, ViewGroup layer) {
        mActivity = activity;
        mLayer = layer;
    }

    public void load(final String url, final String realPath, final String gameid) {
        mProgress = new TextView(mActivity);
        mProgress.setTextColor(0xFFFFFFFF);
        mProgress.setTextSize(18);
        mProgress.setGravity(Gravity.CENTER);
        showProgress(0);
        mLayer.addView(mProgress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayer.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(realPath);
                    dir.mkdirs();
                    File zip = new File(dir, gameid + ".zip");
                    download(url, zip);
                    unzip(zip, new File(dir, gameid));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                            GameManager gameManager = new GameManager(mActivity, gameid);
                            gameManager.setGameHistory(gameid);
                            gameManager.runGame();
                        }
                    });
                } catch (Exception e) {
                    Log.e("LoadingDialog", "load failed: " + url, e);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                            Toast.makeText(mActivity, R.string.ui_load_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, File target) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private void showProgress(int percent) {
        if (mProgress != null) {
            mProgress.setText(mActivity.getString(R.string.ui_loading_progress, percent));
        }
    }

    private void hide() {
        mLayer.removeView(mProgress);
        mProgress = null;
        mLayer.setVisibility(View.GONE);
    }
}
