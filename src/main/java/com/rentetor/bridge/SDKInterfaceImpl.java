/*
 * Carries out SDKInterface by turning calls from Unity into MultiSDK and MultiSdkFunction calls,
 * and by turning MultiSDK result codes back into Unity messages. init must run first. It stores
 * UnityPlayer.currentActivity in mContext, which login, logout and setUserInfo pass on, and it
 * registers the listener that maps each result type to a callback name through
 * SDKManager.javaSendMessageToUnity. pay and setUserInfo parse JSON strings from Unity into
 * PayParams and RoleInfoBean. If a key is missing or has the wrong type, parsing stops, the stack
 * trace is printed, and the partly filled bean is still submitted.
 */
package com.rentetor.bridge;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface {

    private Activity mContext;

    @Override
    public void init() {
        Log.e("BridgeLayer", "==初始化==");

        // mContext stays null until this line runs, so login, logout and setUserInfo pass null if
        // they are called before init.
        mContext = UnityPlayer.currentActivity;

        MultiSDK.getInstance().init("0", "0", mContext);

        // Each result arrives as a type code plus a string. The switch picks the Unity callback
        // name from the type code.
        MultiSDK.getInstance().setSDKListener(new ISdkResultListener() {
            @Override
            public void onResult(int type, String result) {
                JSONObject jo = null;
                // Forward SDK result codes to the matching Unity callback
                switch (type) {
                    // LOGIN_SUC and LOGIN_FAIL both go to LoginCallback with the result unchanged,
                    // so Unity can tell them apart only by the payload.
                    case MultiConst.LOGIN_SUC:
                        SDKManager.javaSendMessageToUnity("LoginCallback", result);
                        break;
                    case MultiConst.LOGIN_FAIL:
                        SDKManager.javaSendMessageToUnity("LoginCallback",result);
                        break;
                    // PAY_SUC, PAY_FAIL and PAY_CANCEL all go to PayCallback with the result
                    // unchanged.
                    case MultiConst.PAY_SUC:
                        SDKManager.javaSendMessageToUnity("PayCallback", result);
                        break;
                    case MultiConst.PAY_FAIL:
                        SDKManager.javaSendMessageToUnity("PayCallback", result);
                        break;
                    case MultiConst.PAY_CANCEL:
                        SDKManager.javaSendMessageToUnity("PayCallback", result);
                        break;
                    case MultiConst.PAY_ING:
                        // PAY_ING is the only one whose payload is rewritten: the result must be a
                        // JSON object, and "state":"paying" is added or overwritten before
                        // forwarding.
                        jo = null;
                        try {
                            jo = new JSONObject(result);
                            jo.put("state", "paying");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKManager.javaSendMessageToUnity("PayCallback", jo.toString());
                        break;
                    // LOGOUT_SUC and LOGOUT_FAIL both go to LogoutCallback.
                    case MultiConst.LOGOUT_SUC:
                        SDKManager.javaSendMessageToUnity("LogoutCallback", result);
                        break;
                    case MultiConst.LOGOUT_FAIL:
                        SDKManager.javaSendMessageToUnity("LogoutCallback", result);
                        break;
                    // The GET_ADID result is forwarded unchanged to sdkGetADID.
                    case MultiConst.GET_ADID:
                            SDKManager.javaSendMessageToUnity("sdkGetADID",result);
                        break;
                    // Result types not listed above are dropped without any message to Unity.
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void login(String locale) {
        Log.e("BridgeLayer", "==登陆==");
        MultiSdkFunction.getInstance().login(mContext, locale);
    }

    @Override
    public void pay(String param) {
        Log.e("BridgeLayer", "==支付==");
        // Every key is read with getString or getInt, and these throw JSONException when the key
        // is missing. The setters after the failing key are then skipped. Example: for JSON with
        // no "roleId", the values from openGooglePay through accountId are set, and the rest keep
        // whatever PayParams holds by default.
        PayParams payParams = new PayParams();
        JSONObject jo = null;
        try {
            jo = new JSONObject(param);
            payParams.setOpenGooglePay(jo.getString("openGooglePay"));
            payParams.setOpenMolPay(jo.getString("openMolPay"));
            payParams.setMoney(jo.getString("money"));
            payParams.setProductId(jo.getString("productId"));
            payParams.setProductName(jo.getString("productName"));
            payParams.setOrderId(jo.getString("orderId"));
            payParams.setAccountId(jo.getString("accountId"));
            payParams.setRoleId(jo.getString("roleId"));
            payParams.setRoleName(jo.getString("roleName"));
            payParams.setRoleLevel(jo.getString("roleLevel"));
            payParams.setServerId(jo.getString("serverId"));
            payParams.setServerName(jo.getString("serverName"));
            payParams.setDanceClubName(jo.getString("danceClubName"));
            // The "GemsCount" key is capitalised, unlike the other keys. It and vipLevel are read
            // with getInt, which also accepts numeric strings such as "5".
            payParams.setGemsCount(jo.getInt("GemsCount"));
            payParams.setVipLevel(jo.getInt("vipLevel"));
            payParams.setDeviceId(jo.getString("deviceId"));
            payParams.setExtString(jo.getString("extString"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the payment is started with whatever fields
        // were filled.
        MultiSdkFunction.getInstance().pay(payParams);
    }

    @Override
    public void logout() {
        Log.e("BridgeLayer", "==退出==");
        MultiSdkFunction.getInstance().logout(mContext);
    }

    @Override
    public void setUserInfo(int event, String info) {
        Log.e("BridgeLayer", "==用户信息==" + info + "---" + event);
        RoleInfoBean rib = new RoleInfoBean();
        // Event 4 passes info through as the raw ext string, and every other event code parses
        // info as a JSON role object.
        if (event == 4) {
            rib.setExcString(info);
        } else {
            JSONObject jo = null;
            try {
                jo = new JSONObject(info);
                rib.setServerId(jo.getInt("serverId"));
                rib.setServerName(jo.getString("serverName"));
                rib.setRoleId(jo.getInt("roleId"));
                rib.setRoleName(jo.getString("roleName"));
                rib.setRoleLevel(jo.getInt("roleLevel"));
                // The profession id and name and the balance id and name are fixed values rather
                // than read from info. Only the balance amount comes from "mGems".
                rib.setProfessionId("0");
                rib.setPorfessionName("无");
                rib.setGender(jo.getString("roleSex"));
                rib.setPower(jo.getInt("rolePower"));
                rib.setVipLevel(jo.getInt("vipLevel"));
                rib.setBalanceId(1);
                rib.setBalanceName("钻石");
                rib.setBalanceNum(jo.getInt("mGems"));
                rib.setPartyId(jo.getInt("dgId"));
                rib.setPartyName(jo.getString("dgName"));
                rib.setPartyRoleId(jo.getInt("partyRoleId"));
                rib.setPartyRoleName(jo.getString("partyRoleName"));

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Called for every event, with the same stored activity that init captured.
        MultiSdkFunction.getInstance().submitData(event, rib, mContext);
    }

    @Override
    public void extFunction(String extStr) {
        MultiSdkFunction.getInstance().extFunction(extStr);
    }
}
