package com.kj.usdk.ysdk.v1_4_5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kj.usdk.C;
import com.tencent.ysdk.api.YSDKApi;
import com.torderex.ezbkm.kj.R;
import com.torderex.ezbkm.kj.activity.GameShellActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.NSBackend;

/** Drives the shell the way a user does: start, wait for the login window, pick an account. */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /** Backend up, no YSDK account, no login seen. */
    public static void reset() {
        NSBackend.start();
        YSDKApi.logout();
        YSdkNSdk.isLogined = false;
    }

    /** Starts GameShellActivity and waits for the login window that shows 2.5 s later. */
    public static GameShellActivity startToLoginWindow() {
        reset();
        GameShellActivity activity = Robolectric.buildActivity(GameShellActivity.class).setup().get();
        waitFor(() -> C.getNSAccountLogin().startsWith(NSBackend.ADDRESS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor(() -> loginWindow() != null);
        return activity;
    }

    /** The login window on screen, or null. */
    public static Dialog loginWindow() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof LoginWindow && d.isShowing() ? d : null;
    }

    /** Picks QQ (or WeChat) in the login window and waits for the game page to get its account. */
    public static void login(GameShellActivity activity, String button) {
        click(loginWindow().getWindow().getDecorView(), button);
        waitFor(() -> url(activity).contains("token="));
    }

    public static WebView webView(GameShellActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.progressBar).getParent()).getChildAt(1);
    }

    /** What the game page last loaded. */
    public static String url(GameShellActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Clicks the view showing this text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; background work runs for real meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
