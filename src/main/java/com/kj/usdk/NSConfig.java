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
    boolean isReadInit = false;
    String channelId = null;
    String subChannelId = null;
    ComponentFactory factory = null;
    Map<String, String> sdkconfig = null;

    private NSConfig() {
        this.factory = ComponentFactory.getInstance();
        this.sdkconfig = new HashMap();
    }

    static NSConfig getInstance() {
        if (instance == null) {
            instance = new NSConfig();
        }
        return instance;
    }

    private void parseExt() {
        if (this.sdkconfig.containsKey("appid")) {
            String str = this.sdkconfig.get("appid");
            this.sdkconfig.remove("appid");
            try {
                this.sdkconfig.put("appid", new String(Base64.decode(str)));
            } catch (Exception e) {
                e.printStackTrace();
                this.sdkconfig.put("appid", str);
            }
        }
        if (this.sdkconfig.containsKey("appkey")) {
            String str2 = this.sdkconfig.get("appkey");
            this.sdkconfig.remove("appkey");
            try {
                this.sdkconfig.put("appkey", new String(Base64.decode(str2)));
            } catch (Exception e2) {
                e2.printStackTrace();
                this.sdkconfig.put("appkey", str2);
            }
        }
        // "ext" holds base64-encoded "key:value" pairs separated by '|'
        if (this.sdkconfig.containsKey("ext")) {
            String str3 = this.sdkconfig.get("ext");
            if (TextUtils.isEmpty(str3)) {
                return;
            }
            try {
                String str4 = new String(Base64.decode(str3));
                String[] split = str4.split("\\|");
                if (split != null) {
                    for (int i = 0; i < split.length; i++) {
                        int indexOf = split[i].indexOf(":");
                        if (indexOf != -1) {
                            this.sdkconfig.put(split[i].substring(0, indexOf), split[i].substring(indexOf + 1));
                        }
                    }
                    this.sdkconfig.remove("ext");
                }
            } catch (Exception e3) {
                NSLog.getInstance().w("解析额外字段异常：", e3);
            }
        }
    }

    void init(Context context) throws USdkException {
        if (this.isReadInit) {
            return;
        }
        try {
            loadSdkConf(context);
            this.isReadInit = true;
        } catch (Exception e2) {
            this.isReadInit = false;
            throw new USdkException("channel config init exception:", e2);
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
            if (this.sdkconfig.containsKey("payserver")) {
                C.NSPayServer = this.sdkconfig.get("payserver");
            }
        }
        if (this.sdkconfig.containsKey("logmodel")) {
            try {
                C.logLevel = Integer.parseInt(this.sdkconfig.get("logmodel"));
                this.sdkconfig.remove("logmodel");
            } catch (Exception e) {
                NSLog.getInstance().w("获取日志级别错误：", e);
            }
        }
        if (this.sdkconfig.containsKey("geturl")) {
            C.GETURL = this.sdkconfig.get("geturl");
        }
        parseExt();
    }

    public void initUrl(Activity activity) {
        HttpProgressAsyncTask httpProgressAsyncTask = new HttpProgressAsyncTask(activity, C.getRequestUrl()) {
            @Override
            protected void onHandleError(String str) {
                NSLog.getInstance().e("RequestUrl-->onHandleError： " + str);
            }

            @Override
            protected void onHandleResult(JSONObject jSONObject) throws JSONException {
                C.NSVipServer = jSONObject.optString("NSVipServer");
                C.NSAccountServer = jSONObject.optString("NSAccountServer");
                C.NSPayServer = jSONObject.optString("NSPayServer");
                C.NSH5Server = jSONObject.optString("NSH5Server");
                C.NSUpdate = jSONObject.optString("NSUpdate");
                C.NSLogReport = jSONObject.optString("NSLogReport");
            }
        };
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("gameId", C.appinfo.appId);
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
        httpProgressAsyncTask.execute(new String[]{jSONObject.toString()});
    }

    void loadSdkConf(Context context) throws Exception {
        XmlPullParser newPullParser = Xml.newPullParser();
        newPullParser.setInput(new StringReader(AssetsTool.getInstance().getAssetConfigs(context, C.CONFPATH)));
        for (int eventType = newPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = newPullParser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = newPullParser.getName();
                if (!"configer".equals(name) && newPullParser.getAttributeCount() != 0) {
                    if ("component".equals(name)) {
                        this.factory.supportedComponents.put(newPullParser.getAttributeValue(0), newPullParser.getAttributeValue(1));
                    } else {
                        this.sdkconfig.put(name, newPullParser.getAttributeValue(0));
                    }
                }
            }
        }
    }
}
