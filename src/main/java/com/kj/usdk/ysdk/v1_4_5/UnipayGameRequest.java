/*
 * Plain holder for a recharge request's session, offer, zone, platform and device fields.
 * DeliverService copies every field into the delivery order except acctType and isCanChange.
 */
package com.kj.usdk.ysdk.v1_4_5;

/**
 * 充值请求参数
 */
public class UnipayGameRequest {
	public String sessionId;
	public String sessionType;
	public String offerId;
	public String openId;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String openKey;
	public String acctType;
	public String saveValue;
	public String ip;
	public String imei;
	public String mac;
	public String model;
	public String os_version;
	public boolean isCanChange;
}
