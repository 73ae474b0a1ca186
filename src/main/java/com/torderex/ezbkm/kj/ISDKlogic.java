/*
 * Contract for SDK actions the game shell performs: login, player info and pay.
 */
package com.torderex.ezbkm.kj;

import org.json.JSONObject;

public interface ISDKlogic {
    void login();
    void addPlayerInfo(String param);
    void pay(JSONObject payInfo);
}
