/*
 * Robolectric tests of paying from the game page. Each test calls JSInterface.pay as page script
 * would, after a QQ login against NSBackend with a chosen balance and an optionally queued YSDK
 * pay state. The flow checked is: validate fields, query the balance, compare it with the price,
 * recharge the shortfall through YSDK, then post the delivery order on success. NSBackend.queries
 * and orders record what reached the backend, and YSDKApi.lastRechargeSaveValue records the
 * recharge amount.
 */
package com.kj.usdk.ysdk.v1_4_5;

import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.click;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.find;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.login;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.loginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.startToLoginWindow;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.waitFor;
import static com.kj.usdk.ysdk.v1_4_5.ShellTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.torderex.ezbkm.kj.JSInterface;
import com.torderex.ezbkm.kj.activity.GameShellActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.NSBackend;

/** Paying from the game page through USdk.pay and YSdkNSdk. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private GameShellActivity activity;
    private String openId;

    /** Logs in with QQ, sets the account's backend balance (game currency) and the next YSDK pay answer. */
    private JSInterface loggedIn(int balance, int payState) {
        activity = startToLoginWindow();
        login(activity, "QQ登录");
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        openId = ret.open_id;
        NSBackend.setBalance(openId, balance);
        // A payState of 2 leaves the stub's pay state untouched. Any other value is queued as the
        // next recharge answer.
        if (payState != 2) {
            YSDKApi.setNextPayState(payState);
        }
        // These recorders are static and shared across tests, so they are cleared after login and
        // before paying.
        YSDKApi.lastRechargeSaveValue = null;
        NSBackend.orders.clear();
        NSBackend.queries.clear();
        // This is the bridge object registered under "JSInterface", the same object page script
        // calls.
        return (JSInterface) shadowOf(webView(activity)).getJavascriptInterface("JSInterface");
    }

    private static String order(String productId) throws Exception {
        // The numbers traced below come from this order: price 600, ratio 10 and coinNum 60.
        return new JSONObject().put("productId", productId).put("productName", "元宝").put("productDesc", "60元宝")
                .put("price", 600).put("ratio", 10).put("buyNum", 1).put("coinNum", 60).put("serverId", 1)
                .put("serverName", "一区").put("uid", "10100_u").put("roleId", "r1").put("roleName", "精灵")
                .put("roleLevel", 3).put("privateField", "p").toString();
    }

    private void pay(JSInterface page, String productId) throws Exception {
        page.pay(order(productId));
        // The main looper is idled so that the Runnable posted by JSInterface.pay actually runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that follows the balance query's progress dialog. */
    private static AlertDialog waitForDialog() {
        // The balance query first shows a progress dialog. This waits past it for the next alert
        // that is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void zeroBalanceRechargesTheFullPriceAndReportsUnpaid() throws Exception {
        pay(loggedIn(0, 2), "p1");
        // With zero balance and the stub's default state, the full 60 is recharged but reported as
        // a payment error, and no order reaches the backend.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付异常"));
        JSONObject query = new JSONObject(NSBackend.queries.get(0));
        assertEquals(openId, query.getString("openid"));
        assertEquals("kp_actoken", query.getString("sessionType"));
        assertEquals("1450000001", query.getString("appid"));
        assertEquals("60", YSDKApi.lastRechargeSaveValue);
        assertTrue(NSBackend.orders.isEmpty());
    }

    @Test
    public void paidRechargeReportsSuccessAndDeliversTheOrder() throws Exception {
        // With pay state 0 the recharge succeeds, a success toast appears, and the order is
        // delivered with saveValue "60" and price 600.
        pay(loggedIn(0, 0), "p1");
        waitFor(() -> !NSBackend.orders.isEmpty());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = new JSONObject(NSBackend.orders.get(0));
        assertEquals(openId, order.getString("openId"));
        assertEquals("60", order.getString("saveValue"));
        assertEquals(600, order.getInt("price"));
        assertEquals("p1", order.getString("productId"));
    }

    @Test
    public void balanceBelowThePriceRechargesTheRest() throws Exception {
        pay(loggedIn(20, 2), "p1");
        AlertDialog dialog = waitForDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "商品：元宝"));
        assertNotNull(find(dialog.getWindow().getDecorView(), "金额：6元"));
        assertNotNull(find(dialog.getWindow().getDecorView(), "余额：2元"));
        // Balance 20 shows as 2元 against a price of 6元, so 4元 is missing. At ratio 10 that 4元
        // becomes a recharge saveValue of 40.
        click(dialog.getWindow().getDecorView(), "还需4元，点击充值");
        waitFor(() -> YSDKApi.lastRechargeSaveValue != null);
        assertEquals("40", YSDKApi.lastRechargeSaveValue);
    }

    @Test
    public void balanceCoveringThePriceDeliversWithoutRecharge() throws Exception {
        pay(loggedIn(100, 2), "p1");
        // Balance 100 covers the 60 needed, so the button delivers the order without any recharge.
        click(waitForDialog().getWindow().getDecorView(), "点击充值");
        waitFor(() -> !NSBackend.orders.isEmpty());
        assertNull(YSDKApi.lastRechargeSaveValue);
        assertEquals("p1", new JSONObject(NSBackend.orders.get(0)).getString("productId"));
    }

    @Test
    public void failedBalanceQueryAsksWhetherToGoOn() throws Exception {
        JSInterface page = loggedIn(0, 2);
        // When the balance query fails, the user is asked whether to go on. Cancelling toasts and
        // makes no recharge. Continuing recharges the full 60, as if the balance were zero.
        NSBackend.fail("/ysdk/query", true);
        try {
            pay(page, "p1");
            click(waitForDialog().getWindow().getDecorView(), "取消");
            assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
            assertNull(YSDKApi.lastRechargeSaveValue);

            pay(page, "p1");
            click(waitForDialog().getWindow().getDecorView(), "继续支付");
            waitFor(() -> YSDKApi.lastRechargeSaveValue != null);
            assertEquals("60", YSDKApi.lastRechargeSaveValue);
        } finally {
            NSBackend.fail("/ysdk/query", false);
        }
    }

    @Test
    public void emptyFieldIsRefusedAndNothingIsSent() throws Exception {
        pay(loggedIn(0, 2), "");
        assertEquals("productId不能为空", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any stray background or posted work time to reach the backend
        // before the check that nothing was queried.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NSBackend.queries.isEmpty());
    }

    @Test
    public void payWithoutLoginRecordShowsTheLoginWindowAgain() throws Exception {
        JSInterface page = loggedIn(0, 2);
        // After a YSDK logout there is no login record, so pay shows the login window again and
        // sends no query.
        YSDKApi.logout();
        pay(page, "p1");
        assertNotNull(loginWindow());
        assertTrue(NSBackend.queries.isEmpty());
    }
}
