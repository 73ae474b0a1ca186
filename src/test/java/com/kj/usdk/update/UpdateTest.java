/*
 * Robolectric tests of the update check at login, run against NSBackend. When the backend offers a
 * newer version, NSUpdateDialog's prompt appears over the still-showing login window. Confirming
 * it downloads an APK into the files directory. Pausing the activity halts the download, resuming
 * finishes it and starts the installer intent, and the file must hold exactly the backend's test
 * bytes. With the same version only a log line appears, and with no active network the settings
 * prompt appears. In every case the login window stays up.
 */
package com.kj.usdk.update;

import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.startToLoginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.kj.usdk.C;
import com.kj.usdk.ysdk.v1_4_5.LoginWindow;
import com.kj.usdk.ysdk.v1_4_5.ShellTestSupport;
import com.torderex.ezbkm.kj.activity.GameShellActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.NSBackend;

/** The update check at login, the download and install, and the no-network case. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * All shown dialogs are scanned, because the latest alert is the update or network prompt, not
     * the login window.
     */
    private static boolean loginWindowShows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginWindow && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionIsDownloadedPausedResumedAndInstalled() throws Exception {
        // The finally block clears the newer version, so later tests in the same process see no
        // update.
        NSBackend.setNewerVersion(999, "9.9.9", "修复若干问题");
        try {
            ShellTestSupport.reset();
            ActivityController<GameShellActivity> controller = Robolectric.buildActivity(GameShellActivity.class).setup();
            GameShellActivity activity = controller.get();
            // The test waits until the login address points at the local backend. It then advances
            // the main looper's clock by 2.5 seconds so that delayed startup work on the main
            // thread runs.
            waitFor(() -> C.getNSAccountLogin().startsWith(NSBackend.ADDRESS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(loginWindowShows());
            assertTrue(shadowOf(dialog).getTitle().toString().contains("9.9.9"));
            assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The APK file name is built from the version name, here "game-9.9.9.apk".
            File apk = new File(activity.getFilesDir(), "game-9.9.9.apk");
            waitFor(() -> apk.length() > 0);

            // The size is sampled twice, 500 ms apart, after the pause. Equal sizes show the
            // download stopped, a size below 65536 bytes shows it stopped before the end, and no
            // installer intent has started yet.
            controller.pause();
            Thread.sleep(300);
            long paused = apk.length();
            Thread.sleep(500);
            assertEquals(paused, apk.length());
            assertTrue(paused < 16 * 4096);
            assertNull(shadowOf(activity).peekNextStartedActivity());

            controller.resume();
            // After resume, the install intent appears only once the download completes.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The expected body is 65536 bytes in which byte i is (i*31+7) mod 256. For example,
            // i=0 gives 7, i=1 gives 38 and i=9 gives 30. A full comparison shows the paused and
            // resumed file has no missing or repeated bytes.
            byte[] expected = new byte[16 * 4096];
            for (int i = 0; i < expected.length; i++) {
                expected[i] = (byte) (i * 31 + 7);
            }
            assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        } finally {
            NSBackend.clearNewerVersion();
        }
    }

    @Test
    public void sameVersionShowsNoDialogAndLoginGoesOn() {
        NSBackend.clearNewerVersion();
        startToLoginWindow();
        // Both the up-to-date branch and the unknown-answer branch of checkUpdate log a message
        // starting with 检查更新, so this waits until the check has finished.
        waitFor(() -> ShadowLog.getLogsForTag(C.TAG).stream().anyMatch(l -> l.msg.startsWith("检查更新")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(loginWindowShows());
    }

    @Test
    public void noNetworkShowsSettingsDialogAndLoginGoesOn() {
        NSBackend.clearNewerVersion();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the shell treat the network as unavailable at startup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameShellActivity activity = startToLoginWindow();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前网络不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
        // The settings button is clicked by its text, found in the dialog's view tree.
        ShellTestSupport.click(dialog.getWindow().getDecorView(), "设置");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(loginWindowShows());
    }
}
