package com.alterio.sdk.data;

public class Constant {
    public static final String FB = "FACKBOOK";
    /**
     * MSG_* and LOGIN_TYPE_* are separate code sets: MSG_FB is 2 but LOGIN_TYPE_FB is 4, so never
     * compare a value from one set with the other.
     */
    public static final int MSG_QQ = 0;
    public static final int MSG_WX = 1;
    public static final int MSG_FB = 2;
    public static final int LOGIN_TYPE_SINA = 3;
    public static final int LOGIN_TYPE_FB = 4;
    public static final int LOGIN_TYPE_WX = 5;
    public static final int LOGIN_TYPE_QQ = 6;
    public static final int LOGIN_TYPE_GG = 7;
    public static final int MSG_GG = 3;
    public static final String GG = "GOOGLE";
    public static final int THRID_CALL_SUC = 1;
    public static final int THRID_CALL_FAIL = 0;
    public static final String ddlInitUrl = "http://203.0.113.10/api/";
    public static final String ddlSandBoxUrl = "https://sandbox.example/api/";
}
