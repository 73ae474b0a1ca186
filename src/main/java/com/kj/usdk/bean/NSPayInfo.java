/*
 * Plain holder of order fields (product, price, quantity, server and role) that is handed to
 * INSdkComponent.pay.
 */
package com.kj.usdk.bean;

public class NSPayInfo {
    public String gameName;
    public String productId;
    public String productName;
    public String productDesc;
    /**
     * 商品总价，单位：分
     */
    public int price;
    public int ratio;
    public int buyNum;
    public int coinNum;
    public int serverId;
    public String serverName;
    public String uid;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String privateField;
}
