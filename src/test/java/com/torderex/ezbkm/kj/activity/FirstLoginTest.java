package com.torderex.ezbkm.kj.activity;

import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.login;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.loginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.startToLoginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.url;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.waitFor;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.kj.usdk.C;
import com.kj.usdk.USdk;
import com.kj.usdk.ysdk.v1_4_5.ShellTestSupport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.torderex.ezbkm.kj.BuildConfig;
import com.torderex.ezbkm.kj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start, the login window, the first login and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    private static String expectedUrl(GameShellActivity activity, String prefix, String appId) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return BuildConfig.GAME_URL + "?sdkType=dingtuoyyb&channel=dingtuoyyb&appId=YOUR_APP_ID&userId=10100_"
                + ret.open_id + "&token=" + prefix + ret.getAccessToken() + "&sdkChannel=10100@0@" + appId
                + "&sdkVersion=1.4.5&ext=" + USdk.getInstance().getExt(activity);
    }

    @Test
    public void startShowsLoginWindowAndQqLoginLoadsTheGame() {
        GameShellActivity activity = startToLoginWindow();
        assertEquals(BuildConfig.GAME_URL, url(activity));
        assertNotNull(ShellTestSupport.find(loginWindow().getWindow().getDecorView(), "微信登录"));

        login(activity, "QQ登录");

        assertEquals(expectedUrl(activity, "YSDK_QQ@", "1106000001"), url(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        assertNotNull(shadowOf(webView(activity)).getJavascriptInterface("JSInterface"));
    }

    @Test
    public void weChatLoginCarriesTheWeChatAppId() {
        GameShellActivity activity = startToLoginWindow();
        login(activity, "微信登录");
        assertEquals(expectedUrl(activity, "YSDK_WX@", "wx0000000000000001"), url(activity));
    }

    @Test
    public void refusedSignToastsAndLoadsNothing() {
        GameShellActivity activity = startToLoginWindow();
        C.appinfo.appKey = "NOT_THE_APP_KEY";
        ShellTestSupport.click(loginWindow().getWindow().getDecorView(), "QQ登录");
        waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BuildConfig.GAME_URL, url(activity));
    }

    @Test
    public void cancelledSignInReportsCancel() {
        GameShellActivity activity = startToLoginWindow();
        YSDKApi.setNextLoginFlag(1001);
        ShellTestSupport.click(loginWindow().getWindow().getDecorView(), "QQ登录");
        waitFor(() -> "您取消了授权，请重新授权".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BuildConfig.GAME_URL, url(activity));
    }
}
