/*
 * Builds the delivery order for a YSDK payment and posts it to the payment server. buildOrderData
 * merges the game's order fields from NSPayInfo, the session and device fields from
 * UnipayGameRequest, and the payment token into one JSON object. It adds an MD5 signature and
 * returns UTF-8 bytes. deliver turns those bytes back into a string, sends it to the server's
 * /ysdk/deliver path, and only logs the outcome.
 */
package com.kj.usdk.ysdk.v1_4_5;

import android.app.Activity;

import com.kj.usdk.C;
import com.kj.usdk.USdk;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.tool.HttpProgressAsyncTask;
import com.kj.usdk.tool.MD5Tool;
import com.kj.usdk.tool.NSLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 组装订单并请求服务端扣款发货
 */
public class DeliverService {

	public byte[] buildOrderData(NSPayInfo info, UnipayGameRequest req, String payToken) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gameId", C.appinfo.appId);
		json.put("gameName", info.gameName);
		json.put("channel", USdk.getInstance().getChannel());
		json.put("uid", info.uid);
		json.put("openId", req.openId);
		json.put("openKey", req.openKey);
		json.put("payToken", payToken);
		json.put("pf", req.pf);
		json.put("pfKey", req.pfKey);
		json.put("sessionId", req.sessionId);
		json.put("sessionType", req.sessionType);
		json.put("offerId", req.offerId);
		json.put("zoneId", req.zoneId);
		json.put("saveValue", req.saveValue);
		json.put("price", info.price);
		json.put("ratio", info.ratio);
		json.put("buyNum", info.buyNum);
		json.put("coinNum", info.coinNum);
		json.put("productId", info.productId);
		json.put("productName", info.productName);
		json.put("productDesc", info.productDesc);
		json.put("roleId", info.roleId);
		json.put("roleName", info.roleName);
		json.put("roleLevel", info.roleLevel);
		json.put("serverId", info.serverId);
		json.put("serverName", info.serverName);
		json.put("privateField", info.privateField);
		json.put("ip", req.ip);
		json.put("imei", req.imei);
		json.put("mac", req.mac);
		json.put("model", req.model);
		json.put("os_version", req.os_version);
		// uid|openId|productId|price|gameId|appKey
		String sign = info.uid + "|" + req.openId + "|" + info.productId + "|" + info.price + "|"
				+ C.appinfo.appId + "|" + C.appinfo.appKey;
		// The appKey enters the signed string but is never put into the JSON, so only the digest
		// carries it. Changing the field order or the '|' separator changes the digest. For
		// example, uid 10100_u, openId o1, productId p1 and price 600 sign "10100_u|o1|p1|600|"
		// followed by the appId, '|' and the appKey.
		json.put("sign", MD5Tool.calcMD5(sign.getBytes(StandardCharsets.UTF_8)));
		// deliver decodes these bytes with the same UTF-8 charset, so Chinese product and role
		// names survive the round trip.
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void deliver(Activity activity, byte[] order) {
		// Both callbacks only write to the log. The caller gets no result, and nothing here
		// retries a failed delivery.
		new HttpProgressAsyncTask(activity, C.getNSPayServer() + "/ysdk/deliver") {
			@Override
			protected void onHandleResult(JSONObject json) throws JSONException {
				NSLog.getInstance().i("发货返回:>" + json.toString());
			}

			@Override
			protected void onHandleError(String error) {
				NSLog.getInstance().e("发货失败:>" + error);
			}
		}.execute(new String(order, StandardCharsets.UTF_8));
	}
}
