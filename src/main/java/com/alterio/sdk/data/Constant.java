/*
 * Holds shared constants: two string tags, three groups of small int codes (MSG_, LOGIN_TYPE_ and
 * THRID_CALL_ prefixes), two base API URLs, and a lookup table from game item ids to store product
 * ids that is filled once when the class loads.
 */
package com.alterio.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static final String FB = "FACKBOOK";
    /**
     * The MSG_ and LOGIN_TYPE_ codes are separate numbering schemes whose values overlap (MSG_GG
     * and LOGIN_TYPE_SINA are both 3), so a code can only be read once its group is known.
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
    /** 游戏商品id -> Google Play商品id */
    public static final Map<String, String> googleSGMYPayMap = new HashMap<String, String>();
    static {
        // The static initializer runs on class load, so every entry is present before any code can
        // read the map; the map itself stays an ordinary HashMap that callers could still change.
        googleSGMYPayMap.put("1001", "com.rentetor.game.gem1");
        googleSGMYPayMap.put("1002", "com.rentetor.game.gem2");
        googleSGMYPayMap.put("1003", "com.rentetor.game.gem3");
        googleSGMYPayMap.put("4001", "com.rentetor.game.monthcard");
        googleSGMYPayMap.put("9001", "com.rentetor.game.gift1");
    }
}
