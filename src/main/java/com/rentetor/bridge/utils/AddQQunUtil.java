package com.rentetor.bridge.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alterio.sdk.util.ResourceUtil;

/**
 * Opens QQ's page for joining the group whose key the game gives.
 */
public class AddQQunUtil {

    private static AddQQunUtil instance;

    public static AddQQunUtil getInstance() {
        if (instance == null) {
            instance = new AddQQunUtil();
        }
        return instance;
    }

    /** QQ's public join-group link; without QQ installed a toast says so. */
    public void joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.setAction(Intent.ACTION_VIEW);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, "bridge_qq_not_installed")), Toast.LENGTH_SHORT).show();
        }
    }
}
