package com.kj.usdk.ysdk.v1_4_5;

import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.click;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.login;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.loginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.startToLoginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.url;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.waitFor;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.kj.usdk.C;
import com.kj.usdk.bean.NSRoleInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.torderex.ezbkm.kj.JSInterface;
import com.torderex.ezbkm.kj.activity.GameShellActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.NSBackend;

/** Account switch, role report, exit, lifecycle and wakeup. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final String ROLE = "roleID:'r1',userId:'10100_u1',roleName:'n',roleCTime:'1',roleLevel:'2',"
            + "roleLevelIMTime:'3',serverID:'9',serverName:'s'";

    private static JSInterface page(GameShellActivity activity) {
        return (JSInterface) shadowOf(webView(activity)).getJavascriptInterface("JSInterface");
    }

    private static String lastJs(GameShellActivity activity) {
        return String.valueOf(shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }

    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    private static String loginBack(UserLoginRet r, String prefix) {
        return "javascript:callJS(\"loginBack\",{userId:\"10100_" + r.open_id + "\",token:\"" + prefix
                + r.getAccessToken() + "\"})";
    }

    private static Intent wakeup(String openId, int platform) {
        return new Intent().putExtra(YSDKApi.EXTRA_WAKEUP_OPENID, openId)
                .putExtra(YSDKApi.EXTRA_WAKEUP_PLATFORM, platform);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(C.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void logoutTellsThePageAndTheNextAccountComesWithoutReload() {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "QQ登录");
        String loaded = url(activity);

        page(activity).logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换账号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:callJS(\"logoutBack\")", lastJs(activity));
        assertTrue(record().ret != 0);

        click(loginWindow().getWindow().getDecorView(), "微信登录");
        waitFor(() -> lastJs(activity).contains("loginBack"));
        assertEquals(loginBack(record(), "YSDK_WX@"), lastJs(activity));
        assertEquals(loaded, url(activity));
    }

    @Test
    public void roleReportReachesTheChannelAndPageLoginReachesTheActivity() throws Exception {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "QQ登录");
        YSdkNSdk.isLogined = false;

        page(activity).reportFunc("{" + ROLE + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(YSdkNSdk.isLogined);

        page(activity).reportFunc("{" + ROLE + ",dataType:'1'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(YSdkNSdk.isLogined);
        Field last = GameShellActivity.class.getDeclaredField("lastRoleInfo");
        last.setAccessible(true);
        assertEquals("u1", ((NSRoleInfo) last.get(activity)).uid);

        page(activity).login();
        waitFor(() -> lastJs(activity).contains("loginBack"));
        assertEquals(loginBack(record(), "YSDK_QQ@"), lastJs(activity));
    }

    @Test
    public void backKeyAsksToExitAndCancelKeepsTheGame() {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "QQ登录");
        ShadowLog.clear();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", String.valueOf(shadowOf(dialog).getTitle()));

        click(dialog.getWindow().getDecorView(), "取消");
        assertFalse(dialog.isShowing());
        assertTrue(logged("stats:> 51"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesThePageAndYsdk() {
        ShellTestSupport.reset();
        ActivityController<GameShellActivity> controller = Robolectric.buildActivity(GameShellActivity.class).setup();
        GameShellActivity activity = controller.get();
        waitFor(() -> C.getNSAccountLogin().startsWith(NSBackend.ADDRESS));
        YSDKApi.calls.clear();
        ShadowLog.clear();

        controller.pause();
        assertEquals("javascript:setGameState(0)", lastJs(activity));
        assertFalse(IconApi.getInstance().iconShown);
        controller.resume();
        assertEquals("javascript:setGameState(1)", lastJs(activity));
        assertTrue(IconApi.getInstance().iconShown);

        activity.onNewIntent(new Intent());
        activity.onActivityResult(1, 2, null);
        activity.onConfigurationChanged(new Configuration());
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onResume", "handleIntent", "onActivityResult", "onPause", "onStop",
                "onRestart", "onResume", "onPause", "onStop", "onDestroy"), YSDKApi.calls);
        assertTrue(logged("usdk onStart"));
        assertTrue(logged("usdk onConfigurationChanged"));
    }

    @Test
    public void wakeupLogsTheSameAccountInAndAsksAboutAnother() {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "QQ登录");
        UserLoginRet local = record();

        activity.onNewIntent(wakeup(local.open_id, 1));
        waitFor(() -> lastJs(activity).contains("loginBack"));
        assertEquals(loginBack(local, "YSDK_QQ@"), lastJs(activity));

        activity.onNewIntent(wakeup("WOKEN1", 2));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", String.valueOf(shadowOf(dialog).getTitle()));
        click(dialog.getWindow().getDecorView(), "本地账号");
        assertEquals(local.open_id, record().open_id);

        activity.onNewIntent(wakeup("WOKEN2", 2));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        click(again.getWindow().getDecorView(), "拉起账号");
        waitFor(() -> lastJs(activity).contains("10100_WOKEN2"));
        assertEquals(loginBack(record(), "YSDK_WX@"), lastJs(activity));
    }
}
