/*
 * Builds the JSON body for a VIP info request from the game id, token and sid.
 */
package com.kj.usdk.bean;

import com.kj.usdk.C;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP信息请求体
 */
public class NSVipReqBean {
    public String toJson(String token, String sid) {
        JSONObject json = new JSONObject();
        try {
            // gameId becomes an empty string when C.appinfo is null.
            json.put("gameId", C.appinfo == null ? "" : C.appinfo.appId);
            json.put("token", token);
            json.put("sid", sid);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
