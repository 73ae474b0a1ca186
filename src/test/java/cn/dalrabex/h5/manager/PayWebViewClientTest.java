package cn.dalrabex.h5.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.dalrabex.h5.common.PayUrls;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The H5 WeChat-pay WebView client. */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewClientTest {
    private static final String PAY = "weixin://wap/pay?prepayid=wx1&package=2&noncestr=3&sign=4";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView webView = new WebView(activity);

    private PayWebViewClient client() {
        // The holder is built only for its side effect of setting the client on webView. The
        // client is then read back from the WebView shadow.
        new PayWebViewHolder(activity, webView);
        return (PayWebViewClient) shadowOf(webView).getWebViewClient();
    }

    @Test
    public void payLinkWithWeChatInstalledGoesToWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what makes the client treat
        // WeChat as installed.
        shadowOf(activity.getPackageManager()).installPackage(wx);

        assertTrue(client().shouldOverrideUrlLoading(webView, PAY));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(PAY), started.getData());
        // A null last-loaded URL shows that the link was handed to WeChat and not also loaded in
        // the view.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payLinkWithoutWeChatAndOtherLinksLoadInTheViewWithReferer() {
        PayWebViewClient client = client();
        ShadowWebView view = shadowOf(webView);
        // Each pass checks only the most recent load, so the second URL's load replaces the first
        // in what the shadow reports.
        for (String url : new String[] {PAY, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertEquals(url, view.getLastLoadedUrl());
            assertEquals(Collections.singletonMap("Referer", PayUrls.baseUrl), view.getLastAdditionalHttpHeaders());
        }
        // No intent was started for either URL while WeChat is absent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receivedErrorRemovesAndDestroysTheView() {
        FrameLayout parent = new FrameLayout(activity);
        // The view needs a parent so that the removal check below proves the error handler
        // detached it.
        parent.addView(webView);

        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAY);

        assertNull(webView.getParent());
        assertEquals(0, parent.getChildCount());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
