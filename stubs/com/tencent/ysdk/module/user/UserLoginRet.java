// Stand-in for Tencent YSDK (not served by any registry): a sign-in result / login record.
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    public int ret;
    public int flag;
    public String msg = "";
    /** 1 QQ, 2 WeChat, 0 none. */
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";

    private String accessToken = "";
    private String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }
}
