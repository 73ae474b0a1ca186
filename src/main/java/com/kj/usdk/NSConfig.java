/*
 * Reads the bundled XML config asset into a key/value map and a component registry, then copies
 * channel ids, SDK version, debug flag, log level and server bases into C's static fields. It also
 * base64-decodes the appid, appkey and ext entries. The isReadInit guard makes init do its work
 * only once, after its first successful run. initUrl is called after init and needs C.appinfo to
 * be set. Outside debug mode, it fetches the server bases asynchronously and overwrites the ones
 * init chose.
 */
package com.kj.usdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.kj.usdk.exception.USdkException;
import com.kj.usdk.tool.AssetsTool;
import com.kj.usdk.tool.Base64;
import com.kj.usdk.tool.HttpProgressAsyncTask;
import com.kj.usdk.tool.NSLog;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

final class NSConfig {
    private static NSConfig instance = null;
    /**
     * Set only after loadSdkConf succeeds, so a failed read lets a later init call try again.
     */
    boolean isReadInit = false;
    String channelId = null;
    String subChannelId = null;
    ComponentFactory factory = null;
    /**
     * Maps element name to its first attribute value; init removes the keys it consumes, so what
     * stays is pass-through settings plus any unpacked ext pairs.
     */
    Map<String, String> sdkconfig = null;

    private NSConfig() {
        this.factory = ComponentFactory.getInstance();
        this.sdkconfig = new HashMap<>();
    }

    static NSConfig getInstance() {
        if (instance == null) {
            instance = new NSConfig();
        }
        return instance;
    }

    /**
     * Replaces appid and appkey with their base64-decoded text, keeping the raw value if decoding
     * throws. It then unpacks ext, splitting each pair at its first colon: ext decoding to
     * "a:1|b:x:y" adds a="1" and b="x:y", overwriting existing keys. Pairs without a colon are
     * skipped. An empty ext stays in the map.
     */
    private void parseExt() {
        if (this.sdkconfig.containsKey("appid")) {
            String appid = this.sdkconfig.get("appid");
            this.sdkconfig.remove("appid");
            try {
                this.sdkconfig.put("appid", new String(Base64.decode(appid)));
            } catch (Exception e) {
                e.printStackTrace();
                this.sdkconfig.put("appid", appid);
            }
        }
        if (this.sdkconfig.containsKey("appkey")) {
            String appkey = this.sdkconfig.get("appkey");
            this.sdkconfig.remove("appkey");
            try {
                this.sdkconfig.put("appkey", new String(Base64.decode(appkey)));
            } catch (Exception e) {
                e.printStackTrace();
                this.sdkconfig.put("appkey", appkey);
            }
        }
        // "ext" holds base64-encoded "key:value" pairs separated by '|'
        if (this.sdkconfig.containsKey("ext")) {
            String ext = this.sdkconfig.get("ext");
            if (TextUtils.isEmpty(ext)) {
                return;
            }
            try {
                // The byte array becomes text using the platform default charset.
                String decoded = new String(Base64.decode(ext));
                String[] pairs = decoded.split("\\|");
                if (pairs != null) {
                    for (int i = 0; i < pairs.length; i++) {
                        int colon = pairs[i].indexOf(":");
                        if (colon != -1) {
                            this.sdkconfig.put(pairs[i].substring(0, colon), pairs[i].substring(colon + 1));
                        }
                    }
                    // ext is removed only when decoding and splitting succeed; on an exception the
                    // encoded value stays in the map.
                    this.sdkconfig.remove("ext");
                }
            } catch (Exception e) {
                NSLog.getInstance().w("解析额外字段异常：", e);
            }
        }
    }

    /**
     * Returns at once after a successful earlier call. Load failures are wrapped in USdkException
     * and leave isReadInit false. Missing channelid, subchannelid or sdkversion become empty
     * strings rather than null.
     */
    void init(Context context) throws USdkException {
        if (this.isReadInit) {
            return;
        }
        try {
            loadSdkConf(context);
            this.isReadInit = true;
        } catch (Exception e) {
            this.isReadInit = false;
            throw new USdkException("channel config init exception:", e);
        }
        if (this.sdkconfig.containsKey("channelid")) {
            this.channelId = this.sdkconfig.get("channelid");
            this.sdkconfig.remove("channelid");
        } else {
            this.channelId = "";
        }
        if (this.sdkconfig.containsKey("subchannelid")) {
            this.subChannelId = this.sdkconfig.get("subchannelid");
            this.sdkconfig.remove("subchannelid");
        } else {
            this.subChannelId = "";
        }
        if (this.sdkconfig.containsKey("sdkversion")) {
            C.sdkversion = this.sdkconfig.get("sdkversion");
            this.sdkconfig.remove("sdkversion");
        } else {
            C.sdkversion = "";
        }
        // A missing key gives null, which parseBoolean turns into false, so debug mode needs the
        // text "true" in any letter case.
        C.isDebug = Boolean.parseBoolean(this.sdkconfig.get("debug"));
        if (C.isDebug) {
            C.NSVipServer = "http://203.0.113.2:5004";
            C.NSPayServer = "http://203.0.113.2:9096";
            C.NSAccountServer = "http://203.0.113.2:5004";
            C.NSH5Server = "http://203.0.113.2:9096";
            C.NSUpdate = "http://203.0.113.2:9096";
            C.NSLogReport = "http://203.0.113.2:9096";
        } else {
            C.NSVipServer = "http://203.0.113.1:4007";
            C.NSPayServer = "http://203.0.113.1:4008";
            C.NSAccountServer = "http://203.0.113.1:4007";
            C.NSH5Server = "http://203.0.113.1:4009";
            C.NSUpdate = "http://203.0.113.1:4007";
            C.NSLogReport = "http://203.0.113.3:4005";
            // The payserver override is applied only in release mode; debug mode always uses the
            // fixed debug pay base.
            if (this.sdkconfig.containsKey("payserver")) {
                C.NSPayServer = this.sdkconfig.get("payserver");
            }
        }
        if (this.sdkconfig.containsKey("logmodel")) {
            try {
                // remove runs only after a successful parse, so a non-numeric logmodel stays in
                // the map and the level keeps its previous value.
                C.logLevel = Integer.parseInt(this.sdkconfig.get("logmodel"));
                this.sdkconfig.remove("logmodel");
            } catch (Exception e) {
                NSLog.getInstance().w("获取日志级别错误：", e);
            }
        }
        // Changes the base used by C.getRequestUrl in initUrl; unlike the keys above, geturl is
        // left in the map.
        if (this.sdkconfig.containsKey("geturl")) {
            C.GETURL = this.sdkconfig.get("geturl");
        }
        // Runs last, so ext pairs cannot change channel, debug, log or server choices already made
        // above.
        parseExt();
    }

    /**
     * Builds a {"gameId": appId} request; C.appinfo must be set before this call. In debug mode it
     * resets the bases to the debug values and returns without any network call. Otherwise the
     * result callback replaces all six bases. optString yields "" for an absent field, which
     * blanks that base.
     */
    public void initUrl(Activity activity) {
        HttpProgressAsyncTask httpProgressAsyncTask = new HttpProgressAsyncTask(activity, C.getRequestUrl()) {
            @Override
            protected void onHandleError(String error) {
                NSLog.getInstance().e("RequestUrl-->onHandleError： " + error);
            }

            @Override
            protected void onHandleResult(JSONObject json) throws JSONException {
                C.NSVipServer = json.optString("NSVipServer");
                C.NSAccountServer = json.optString("NSAccountServer");
                C.NSPayServer = json.optString("NSPayServer");
                C.NSH5Server = json.optString("NSH5Server");
                C.NSUpdate = json.optString("NSUpdate");
                C.NSLogReport = json.optString("NSLogReport");
            }
        };
        JSONObject request = new JSONObject();
        try {
            request.put("gameId", C.appinfo.appId);
        } catch (JSONException e) {
            NSLog.getInstance().e("getRequestUrl-->转换Json异常：", e);
            return;
        }
        if (C.isDebug) {
            C.NSVipServer = "http://203.0.113.2:5004";
            C.NSPayServer = "http://203.0.113.2:9096";
            C.NSAccountServer = "http://203.0.113.2:5004";
            C.NSH5Server = "http://203.0.113.2:9096";
            C.NSUpdate = "http://203.0.113.2:9096";
            C.NSLogReport = "http://203.0.113.2:9096";
            return;
        }
        // The reply arrives asynchronously, so URL getters used before it lands still return the
        // bases chosen by init.
        httpProgressAsyncTask.execute(request.toString());
    }

    /**
     * Reads the config XML text from the assets at CONFPATH and walks its start tags. The
     * "configer" tag and tags without attributes are ignored. A "component" tag registers its
     * first attribute against its second in factory.supportedComponents. Any other tag stores its
     * first attribute under the tag name, so <debug value="true"/> gives "debug" → "true", and a
     * repeated tag keeps its last value.
     */
    void loadSdkConf(Context context) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(AssetsTool.getInstance().getAssetConfigs(context, C.CONFPATH)));
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (!"configer".equals(name) && parser.getAttributeCount() != 0) {
                    if ("component".equals(name)) {
                        this.factory.supportedComponents.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
                    } else {
                        this.sdkconfig.put(name, parser.getAttributeValue(0));
                    }
                }
            }
        }
    }
}
