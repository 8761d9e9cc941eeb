/*
 * Keeps one static SDKManager, created by init, that stores the context passed in and builds and
 * initialises an SDKInterfaceImpl. The static login, pay, logout, setUserInfo, extFunction and
 * permission methods forward to that object. They dereference sdkManager directly, so init must
 * run before any of them. The avatar and group helpers act on UnityPlayer.currentActivity
 * directly. Results reach Unity through javaSendMessageToUnity, which posts UnitySendMessage onto
 * the current activity's UI thread.
 */
package com.rentetor.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.bridge.utils.AddQQunUtil;
import com.rentetor.bridge.utils.PhotoActivity;
import com.rentetor.bridge.utils.U3DPermissionEnum;

public class SDKManager {

    private static SDKManager sdkManager;
    private SDKInterface sdk;


    private Context mContext;

    private SDKManager() {
    }

    public static SDKInterface getSDKInterface() {
        // Returns null before init, whereas the other static forwarders dereference sdkManager
        // without checking it.
        return sdkManager == null ? null : sdkManager.sdk;
    }

    public static void init(Context context) {
        // Each call replaces the previous instance, so calling init a second time builds a new
        // SDKInterfaceImpl and runs its init again.
        sdkManager = new SDKManager();
        sdkManager.mContext = context;
        sdkManager.sdk = new SDKInterfaceImpl();
        if (sdkManager.sdk != null) {
            sdkManager.sdk.init();
        }
    }

    public static void login(String locale) {
        // The guard only covers a null sdk; if init has not run, sdkManager itself is null.
        if (sdkManager.sdk != null) {
            sdkManager.sdk.login(locale);
        }
    }

    public static void pay(String param) {
        if (sdkManager.sdk != null) {
            sdkManager.sdk.pay(param);
        }
    }

    public static void logout() {
        if (sdkManager.sdk != null) {
            sdkManager.sdk.logout();
        }
    }

	public static void setUserInfo(int event, String info){
	    if(sdkManager.sdk != null){
            sdkManager.sdk.setUserInfo(event, info);
        }
	}

    /**
     * Uses the current Unity activity rather than the context stored by init.
     */
    public static void addQQun(String key) {
        Activity mContext = UnityPlayer.currentActivity;
        AddQQunUtil.getInstance().joinQQGroup(mContext, key);
    }

    /**
     * Differs from SettingAvaterFromPhotoLibrary only in the "type" extra: "TakePhoto" here,
     * "OpenAlbum" there. The other extras pass the caller's object name, function name, folder,
     * file name and photoSize to PhotoActivity unchanged.
     */
    public static void SettingAvaterFromCamera(String strObjectName, String strFuncName,  String folderName, String strFileName, int photoSize) {
        Activity mContext = UnityPlayer.currentActivity;
        Intent intent = new Intent(mContext, PhotoActivity.class);
        intent.putExtra("type", "TakePhoto");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", strObjectName);
        intent.putExtra("funcName", strFuncName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", strFileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }

    public static void SettingAvaterFromPhotoLibrary(String strObjectName, String strFuncName, String folderName, String strFileName, int photoSize) {
        Activity mContext = UnityPlayer.currentActivity;
        Intent intent = new Intent(mContext, PhotoActivity.class);
        intent.putExtra("type", "OpenAlbum");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", strObjectName);
        intent.putExtra("funcName", strFuncName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", strFileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }

    public static void extFunction(String extStr) {
        if (sdkManager.sdk != null) {
            sdkManager.sdk.extFunction(extStr);
        }
    }

    public static void checkPermission(short u3dPermissionEnum){
        Log.e("Unity","checkPermission-->" + u3dPermissionEnum);
        // With no SDK object, Unity is told "true" without asking the system.
        if(sdkManager.sdk == null){
            javaSendMessageToUnity("checkPermissionCallBack" ,"true");
        } else{
            // The short code from Unity is looked up in U3DPermissionEnum.pM to get the permission
            // name passed to the check.
            String permissionName = U3DPermissionEnum.pM.get(u3dPermissionEnum);
            Log.e("Unity","checkPermission-->" + permissionName);
            // The check uses the context stored by init, not the current Unity activity.
            if(ContextCompat.checkSelfPermission(sdkManager.mContext, permissionName)
                    == PackageManager.PERMISSION_GRANTED){
                javaSendMessageToUnity("checkPermissionCallBack" ,"true");
            }else{
                javaSendMessageToUnity("checkPermissionCallBack" ,"false");
            }
        }
    }

    public static void getPermission(short u3dPermissionEnum){
        Log.e("Unity","getPermission-->" + u3dPermissionEnum);
        if(sdkManager.sdk == null){
            javaSendMessageToUnity("getPermissionCallBack" ,"true");
        } else{
            String permissionName = U3DPermissionEnum.pM.get(u3dPermissionEnum);
            Log.e("Unity","getPermission-->" + permissionName);
            // The result is delivered to BridgeActivity.onRequestPermissionsResult
            ActivityCompat.requestPermissions((Activity) sdkManager.mContext, new String[]{permissionName} ,0x1001);
        }

    }

    /**
     * Always targets the game object "UniuSDK". runOnUiThread lets SDK listeners on any thread
     * call this, and the message runs at once when the caller is already on the UI thread.
     */
    public static void javaSendMessageToUnity(final String callbackName, final String messageContent) {
        final Activity mContext = UnityPlayer.currentActivity;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SDKManager", "##########callbackName = " + callbackName + "#########messageContent= "+messageContent);
                UnityPlayer.UnitySendMessage("UniuSDK", callbackName, messageContent);
                Log.e("SDKManager", "SendOver");
            }
        });
    }
    /**
     * Same as the two-argument form, except that the caller chooses the target game object.
     */
    public static void javaSendMessageToUnity(final String objectName ,final String callbackName, final String messageContent) {
        final Activity mContext = UnityPlayer.currentActivity;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SDKManager", "##ObjectName-->" + objectName + "##callbackName-->" + callbackName +"##messageContent-->" + messageContent);
                UnityPlayer.UnitySendMessage(objectName, callbackName, messageContent);
                Log.e("SDKManager", "SendOver-->FullParam");
            }
        });
    }

}
