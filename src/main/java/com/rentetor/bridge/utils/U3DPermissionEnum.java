package com.rentetor.bridge.utils;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's permission numbers (what Unity passes to SDKManager.checkPermission / getPermission)
 * and the Android permission each one stands for.
 */
public class U3DPermissionEnum {

    public static final Map<Short, String> pM = new HashMap<Short, String>();

    static {
        pM.put((short) 1, Manifest.permission.CAMERA);
        pM.put((short) 2, Manifest.permission.RECORD_AUDIO);
        pM.put((short) 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pM.put((short) 4, Manifest.permission.READ_PHONE_STATE);
        pM.put((short) 5, Manifest.permission.READ_EXTERNAL_STORAGE);
        pM.put((short) 6, Manifest.permission.GET_ACCOUNTS);
    }
}
