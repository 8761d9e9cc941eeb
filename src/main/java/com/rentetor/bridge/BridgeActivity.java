/*
 * Hosts the Unity player as the main Activity and passes each lifecycle, intent, activity-result,
 * configuration, key and permission event on to the MultiSDK singleton. onCreate initialises
 * MultiSDK first and then SDKManager, which builds the bridge object that Unity calls into. The
 * later callbacks expect both to have already run. Audio focus is requested on resume and released
 * on pause through muteAudio, and both calls share one listener. Permission results with request
 * code 0x1001 are answered to Unity directly, and every other code goes to MultiSDK.
 */
package com.rentetor.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.rentetor.multisdklibrary.sdk.MultiSDK;

public class BridgeActivity extends UnityPlayerActivity {
    private final static String TAG = "BridgeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFlags is given the same value as flag and mask, so each call turns its flag on and
        // leaves the other window flags unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // SDKManager.init below also runs SDKInterfaceImpl.init, which calls MultiSDK init a
        // second time with UnityPlayer.currentActivity and installs the result listener.
        MultiSDK.getInstance().init("111", "qqq", this);
        MultiSDK.getInstance().onCreate(savedInstanceState);
        SDKManager.init(this);
    }

    /**
     * Only logs focus changes, so losing focus pauses or mutes nothing here.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange focusChange = " + focusChange);

        }
    };
    /**
     * Returns true only when the request (bMute true) or the release (bMute false) reports
     * AUDIOFOCUS_REQUEST_GRANTED, and false for any other result. onResume calls it with true and
     * onPause with false.
     */
    public boolean muteAudio(boolean bMute) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isSuccess = false;
        if (bMute) {
            int result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                isSuccess = true;
            }
        } else {
            // The release must pass the same listener instance that was used in requestAudioFocus,
            // or the system has no matching focus to drop.
            int result = am.abandonAudioFocus(mOnAudioFocusChangeListener);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                isSuccess = true;

            }

        }

        Log.d(TAG, "pauseMusic bMute=" +bMute + " result=" + isSuccess);
        return isSuccess;
    }

    protected void onStart() {
        MultiSDK.getInstance().onStart();
        super.onStart();
    }

    public void onPause() {
        MultiSDK.getInstance().onPause();
        super.onPause();

        // Focus is released after MultiSDK and the player have paused, and it is taken again in
        // onResume.
        muteAudio(false);
    }

    public void onResume() {
        MultiSDK.getInstance().onResume();
        super.onResume();

        muteAudio(true);
    }

    public void onStop() {
        MultiSDK.getInstance().onStop();
        super.onStop();
    }

    public void onRestart() {
        MultiSDK.getInstance().onRestart();
        super.onRestart();
    }

    protected void onDestroy() {
        // Unlike most of the forwarded callbacks, here the superclass runs before MultiSDK gets
        // the event.
        super.onDestroy();
        MultiSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        MultiSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        MultiSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MultiSDK sees the key first; if it returns true, the event counts as consumed and the
        // Unity player never receives it.
        if (MultiSDK.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x1001 is the request code used by SDKManager.getPermission
        if(requestCode == 0x1001){
            // An empty grantResults array counts as denied, so Unity gets "false". Only the first
            // entry is checked, which matches the single permission that getPermission requests.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                SDKManager.javaSendMessageToUnity("getPermissionCallBack" ,"true");
            }else{
                SDKManager.javaSendMessageToUnity("getPermissionCallBack" ,"false");
            }
        }else{
            MultiSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
    protected UnityPlayer mUnityPlayer;
}
