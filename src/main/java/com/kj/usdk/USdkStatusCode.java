/*
 * Integer result codes grouped by feature in blocks of ten: 1x init, 2x login, 3x pay, 4x VIP, 5x
 * exit, 6x switch and 7x real-name. For init, login, pay, switch and real-name, the x0 code is
 * named success and x1 failure.
 */
package com.kj.usdk;

public class USdkStatusCode {
    public static final int EXIT_CANCLE = 51;
    public static final int EXIT_COMFIRM = 50;
    public static final int INIT_FAILURE = 11;
    public static final int INIT_SUCCESS = 10;
    public static final int LOGIN_ALERT = 24;
    public static final int LOGIN_CANCLE = 22;
    public static final int LOGIN_FAILURE = 21;
    public static final int LOGIN_OTHER = 23;
    public static final int LOGIN_SUCCESS = 20;
    public static final int PAY_ALERT = 36;
    public static final int PAY_CANCLE = 32;
    public static final int PAY_FAILURE = 31;
    public static final int PAY_NOCALLBACK = 35;
    public static final int PAY_OTHER = 34;
    public static final int PAY_PAYING = 33;
    public static final int PAY_SUCCESS = 30;
    public static final int REAL_NAME_FAIL = 71;
    public static final int REAL_NAME_SUC = 70;
    public static final int SWITCH_FAILURE = 61;
    public static final int SWITCH_SUCCESS = 60;
    /**
     * The VIP block breaks that pattern: 41 is the no-channel case and failure is 42.
     */
    public static final int VIP_FAILURE = 42;
    public static final int VIP_NO_CHANNEL = 41;
    public static final int VIP_SUCCESS = 40;
}
