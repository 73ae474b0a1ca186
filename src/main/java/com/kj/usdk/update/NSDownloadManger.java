/*
 * Downloads an update package to the app's files directory on a worker thread. Afterwards it posts
 * an install intent or a failure toast to the main thread. start() marks the instance running and
 * records it as the static current download. The static onPause and onResume flip the paused flag
 * of current under its lock, and the worker waits on that lock between reads while paused. When
 * download ends, by success or error, it clears its flags and the current slot.
 */
package com.kj.usdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.kj.usdk.bean.NSUpdateInfo;
import com.kj.usdk.tool.NSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后调起系统安装；可随游戏暂停/继续
 */
public class NSDownloadManger {
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int TIMEOUT = 10 * 1000;
    private static final String DEFAULT_NAME = "update.apk";

    /**
     * 正在进行的下载
     */
    private static volatile NSDownloadManger current = null;

    private final Activity activity;
    private final NSUpdateInfo info;
    private final Handler mainHandler;
    private final Object lock = new Object();
    private volatile boolean running = false;
    private volatile boolean paused = false;
    private final NSLog log;

    public NSDownloadManger(Activity activity, NSUpdateInfo info) {
        super();
        this.activity = activity;
        this.info = info;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.log = NSLog.getInstance();
    }

    /**
     * 在后台线程开始下载
     */
    public void start() {
        // Flags and current are set together under the class lock that guards the clearing in
        // download's finally block.
        synchronized (NSDownloadManger.class) {
            this.running = true;
            this.paused = false;
            current = this;
        }
        new Thread("NSDownloadManger") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /**
     * 暂停正在进行的下载
     */
    public static void onPause() {
        NSDownloadManger d = current;
        // Ignored when nothing is running, so pausing before start or after completion leaves no
        // stale paused flag.
        if (d != null && d.running) {
            synchronized (d.lock) {
                d.paused = true;
            }
            d.log.i("下载暂停");
        }
    }

    /**
     * 继续被暂停的下载
     */
    public static void onResume() {
        NSDownloadManger d = current;
        if (d != null) {
            synchronized (d.lock) {
                // notifyAll wakes the worker blocked in waitWhilePaused. It runs only when paused
                // was set, so onResume without an earlier pause does nothing.
                if (d.paused) {
                    d.paused = false;
                    d.lock.notifyAll();
                    d.log.i("下载继续");
                }
            }
        }
    }

    private void waitWhilePaused() throws IOException {
        synchronized (lock) {
            // A loop rather than a single wait, so a spurious wakeup while still paused waits
            // again.
            while (paused) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and turns the interrupt into an IOException,
                    // which download's catch treats as a failed download.
                    Thread.currentThread().interrupt();
                    throw new IOException("下载被中断", e);
                }
            }
        }
    }

    private void download() {
        File file = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            // The file name is the URL's last path segment, so a path /app/game.apk gives
            // game.apk. A URL with no segment falls back to update.apk. An existing file of that
            // name is overwritten.
            String name = Uri.parse(info.url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = DEFAULT_NAME;
            }
            file = new File(activity.getFilesDir(), name);
            log.i("下载安装包：" + info.url + " -> " + file.getAbsolutePath());

            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoInput(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败，状态码：" + code);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            while (true) {
                // The pause check comes before each read, so after a pause at most one more
                // 4096-byte buffer is written.
                waitWhilePaused();
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
            success = true;
            log.i("下载完成：" + total + "字节");
        } catch (Exception e) {
            log.e("下载安装包异常：", e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // This always runs, so a later onPause sees running as false and does nothing. current
            // is cleared only if no newer download has replaced it.
            synchronized (NSDownloadManger.class) {
                running = false;
                paused = false;
                if (current == this) {
                    current = null;
                }
            }
        }

        // Toast and startActivity are posted to the main looper because this code runs on the
        // worker thread.
        if (success) {
            final File apk = file;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    install(apk);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            log.e("调起安装异常：", e);
            // Any exception from startActivity shows an install-failure toast instead of
            // propagating.
            Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Close errors are only logged, so a failing close cannot change the download's outcome.
     */
    private void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                log.w("关闭流异常：", e);
            }
        }
    }
}
