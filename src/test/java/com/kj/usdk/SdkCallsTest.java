/*
 * Robolectric tests for SDK calls made by a game's own code: VIP info, real-name verification, the
 * platform entry, the launcher lifecycle hooks and the phone-state permission gate during init.
 * They run against the in-process NSBackend and stubbed YSDK classes, recording callback codes and
 * data in the got list. The permission tests switch to channel 10888. On that channel init opens
 * PermissionsActivity unless READ_PHONE_STATE is already granted, and the tests check that YSDK
 * onCreate and init code 10 come only after a grant.
 */
package com.kj.usdk;

import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.login;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.startToLoginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.url;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.kj.usdk.bean.NSAppInfo;
import com.kj.usdk.exception.USdkException;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.torderex.ezbkm.kj.activity.GameShellActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.NSBackend;

/** VIP, real name, platform, launcher hooks and the permission gate for a game's own code. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final List<Object> got = new ArrayList<>();

    @After
    public void restore() {
        // NSBackend's failure switch and the NSConfig singleton outlive a test, so both are put
        // back to the defaults the other tests expect.
        NSBackend.fail("/vipinfo", false);
        NSConfig.getInstance().channelId = "10100";
    }

    private void vip(Activity activity, String sid) {
        got.clear();
        // The callback appends the code and then the data, so got becomes a two-element list.
        // waitFor polls until that happens, because getVipInfo answers asynchronously.
        USdkExt.getInstance().getVipInfo(activity, sid, (code, data) -> got.addAll(Arrays.asList(code, data)));
        waitFor(() -> !got.isEmpty());
    }

    @Test
    public void vipInfoAfterLoginGivesTheVipJson() {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "QQ登录");
        // The session id is the token query parameter of the URL the shell loads after login.
        String sid = Uri.parse(url(activity)).getQueryParameter("token");
        vip(activity, sid);
        assertEquals(Arrays.asList(40, "{\"vipLevel\":1,\"sid\":\"" + sid + "\"}"), got);
    }

    @Test
    public void vipInfoUnknownSessionOrSilentBackendGives42() {
        GameShellActivity activity = startToLoginWindow();
        // An unknown session gives 42 with "会话无效". With the backend failing, only the code is
        // checked, and it is still 42.
        vip(activity, "YSDK_QQ@UNKNOWN");
        assertEquals(Arrays.asList(42, "会话无效"), got);
        NSBackend.fail("/vipinfo", true);
        vip(activity, "YSDK_QQ@UNKNOWN");
        assertEquals(42, got.get(0));
    }

    @Test
    public void realNameReportsTheChannelCannotVerify() throws Exception {
        GameShellActivity activity = startToLoginWindow();
        // The assertion follows with no wait, so the 71 answer for channel 10100 is delivered
        // before verifyRealName returns.
        USdk.getInstance().verifyRealName(activity, "10100_ABC", (code, r) -> got.add(code));
        assertEquals(Arrays.asList(71), got);
        assertFalse(USdk.getInstance().isFuncSupported(FuncSupportType.REAL_NAME_SUPPORT));
        // An empty account is refused with an exception rather than a callback code.
        USdkException e = assertThrows(USdkException.class,
                () -> USdk.getInstance().verifyRealName(activity, "", (code, r) -> got.add(code)));
        assertEquals("输入账号不能为空", e.getMessage());
    }

    @Test
    public void platformOpensTheBbsFeature() {
        GameShellActivity activity = startToLoginWindow();
        // Clearing lastFeature first means the assertion proves that this platform call set it.
        ImmersiveIconApi.getInstance().lastFeature = null;
        USdk.getInstance().platform(activity);
        assertEquals("bbs", ImmersiveIconApi.getInstance().lastFeature);
    }

    @Test
    public void launcherHooksCloseASecondInstanceAndHandIntentsToYsdk() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity first = Robolectric.buildActivity(Activity.class, launch).create().get();
        // The first launcher instance gets true and keeps running.
        assertTrue(USdk.getInstance().lancherOnCreate(first));
        assertFalse(first.isFinishing());

        Activity second = Robolectric.buildActivity(Activity.class, launch).create().get();
        // Marking the second instance as not the task root makes lancherOnCreate return false and
        // finish it.
        shadowOf(second).setIsTaskRoot(false);
        assertFalse(USdk.getInstance().lancherOnCreate(second));
        assertTrue(second.isFinishing());

        // Clearing the recorded calls leaves only what lancherOnNewIntent forwarded to YSDK.
        YSDKApi.calls.clear();
        USdk.getInstance().lancherOnNewIntent(first, launch);
        assertEquals(Arrays.asList("handleIntent"), YSDKApi.calls);
    }

    /** A game activity on channel 10888 calls init; the codes reach {@link #got}. */
    private Activity initOnGatedChannel() throws Exception {
        NSBackend.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NSConfig.getInstance().init(game);
        // The channel is switched to 10888 only after NSConfig.init has run, so the later
        // USdk.init sees the gated channel.
        NSConfig.getInstance().channelId = "10888";
        YSDKApi.calls.clear();
        NSAppInfo info = new NSAppInfo();
        info.appId = "YOUR_APP_ID";
        info.appKey = "YOUR_APP_KEY";
        USdk.getInstance().init(game, info, (code, msg) -> got.add(code));
        return game;
    }

    private static void press(int button) {
        // The main looper is idled after the click so that work posted by the button handler runs
        // before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionsActivity openedGate(Activity game) {
        // The gate is started for a result. YSDK onCreate has not run yet, which shows that init
        // waits for the permission answer.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(YSDKApi.calls.contains("onCreate"));
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertEquals(PHONE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the started activities means later checks see only what the gate launches after
        // it is answered.
        shadowOf(gate).clearNextStartedActivities();
        return gate;
    }

    @Test
    public void permissionGateGrantRunsSdkInit() throws Exception {
        PermissionsActivity gate = openedGate(initOnGatedChannel());
        // Only codes added after the grant are compared. For example, got grows from its earlier
        // entries by exactly one code, 10.
        int before = got.size();
        gate.onRequestPermissionsResult(0, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        assertTrue(YSDKApi.calls.contains("onCreate"));
        assertEquals(Arrays.asList(10), got.subList(before, got.size()));
    }

    @Test
    public void permissionGateDenialOffersSettingsOrExit() throws Exception {
        PermissionsActivity gate = openedGate(initOnGatedChannel());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        gate.onRequestPermissionsResult(0, new String[] {PHONE}, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提醒", shadowOf(dialog).getTitle().toString());
        // Pressing the positive button opens this package's app-details settings and leaves the
        // gate open. A second denial followed by the negative button finishes the gate without
        // YSDK onCreate ever running.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + gate.getPackageName(), settings.getDataString());
        assertFalse(gate.isFinishing());

        gate.onRequestPermissionsResult(0, new String[] {PHONE}, denied);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        assertFalse(YSDKApi.calls.contains("onCreate"));
    }

    @Test
    public void permissionAlreadyGrantedInitsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted before init, no gate is started, YSDK onCreate runs at once,
        // and the last code recorded is 10.
        shadowOf(app).grantPermissions(PHONE);
        Activity game = initOnGatedChannel();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(YSDKApi.calls.contains("onCreate"));
        assertEquals(10, got.get(got.size() - 1));
    }
}
