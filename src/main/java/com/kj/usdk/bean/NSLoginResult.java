/*
 * Plain holder of a login outcome: uid, sid, msg and a success flag, set directly or through the
 * four-argument constructor.
 */
package com.kj.usdk.bean;

public class NSLoginResult {
    public String uid;
    public String sid;
    public String msg;
    public boolean isSuccess;

    public NSLoginResult() {
    }

    public NSLoginResult(String uid, String sid, String msg, boolean isSuccess) {
        this.uid = uid;
        this.sid = sid;
        this.msg = msg;
        this.isSuccess = isSuccess;
    }
}
