/*
 * Holds the balance-query parameters as public fields and serializes them into a JSON string. Its
 * keys are lowercase, such as openid, pfkey and openkey, unlike the camelCase keys of the order
 * built in DeliverService.
 */
package com.kj.usdk.ysdk.v1_4_5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询请求
 */
public class QueryReqBean {
	public String appid;
	public String openid;
	public String pf;
	public String pfkey;
	public String zoneId;
	public String version;
	public String sessionId;
	public String sessionType;
	public String openkey;
	public String payToken;

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", appid);
			json.put("openid", openid);
			json.put("pf", pf);
			json.put("pfkey", pfkey);
			json.put("zoneId", zoneId);
			json.put("version", version);
			json.put("sessionId", sessionId);
			json.put("sessionType", sessionType);
			json.put("openkey", openkey);
			json.put("payToken", payToken);
		} catch (JSONException e) {
			// Returns "{}" instead of throwing the checked exception, so callers always get a
			// string that parses as JSON.
			return "{}";
		}
		return json.toString();
	}
}
