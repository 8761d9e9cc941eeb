package com.alterio.sdk.thrid.google.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alterio.sdk.util.ResourceUtil;
import com.rentetor.multisdklibrary.sdk.utils.StringUtils;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class EmptyGgActivity extends Activity {

  private static final String TAG = "EmptyGoogleActivity";
  static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
  static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = REQUEST_CODE_PICK_ACCOUNT + 1;
  static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR =
      REQUEST_CODE_RECOVER_FROM_AUTH_ERROR + 1;
  private String mEmail; // Received from the account picker
  public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
  private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
  public static String TYPE_KEY = "type_key";
  private Type requestType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Log.e("EmptyGoogleActivity", "-----------begin-----------");
    
    int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if (statusCode == ConnectionResult.SUCCESS) {
      getUsername();
    } else {
      if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
        Toast.makeText(this, "GooglePlay Services are not Available", Toast.LENGTH_SHORT).show();
        finish();
      } else {
        String errStr = getResources().getString(
            ResourceUtil.getStringId(EmptyGgActivity.this, "unrecoverable_error"));
        Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_PICK_ACCOUNT:
        // Receiving a result from the AccountPicker
        if (resultCode == RESULT_OK) {
          mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
          // With the account name acquired, go get the auth token.
          getUsername();
        } else if (resultCode == RESULT_CANCELED) {
          // The account picker dialog closed without selecting an account.
          // Notify users that they must pick an account to proceed.
          Toast.makeText(this, "You must pick an account", Toast.LENGTH_SHORT).show();
          finish();
        }
        break;
      case REQUEST_CODE_RECOVER_FROM_AUTH_ERROR:
      case REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR:
        // a retry or a failure hands its result to the caller and finishes this activity
        handleAuthorizeResult(resultCode, data);
        return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void handleAuthorizeResult(int resultCode, Intent data) {
    if (data == null) {
      show( "Unknown error, click the button again", "", "");
      return;
    }
    if (resultCode == Activity.RESULT_OK) {
      Log.i(TAG, "Retrying");
      getTask(this, mEmail, SCOPE).execute();
      return;
    }
    if (resultCode == Activity.RESULT_CANCELED) {
      show( "User rejected authorization.", "", "");
      return;
    }
    show("Unknown error, click the button again", "", "");
  }

  /**
   * Attempts to retrieve the username. If the account is not yet known, invoke the picker. Once the
   * account is known, start an instance of the AsyncTask to get the auth token and do work with it.
   */
  private void getUsername() {
    if (mEmail == null) {
      pickUserAccount();
    } else {
      if (isDeviceOnline()) {
        getTask(this, mEmail, SCOPE).execute();
      } else {
        Toast.makeText(this, "No network connection available", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  /**
   * Starts an activity in Google Play Services so the user can pick an account
   */
  private void pickUserAccount() {
    String[] accountTypes = new String[] {"com.google"};
    Intent intent =
        AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null,
            null);
    startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
  }

  /**
   * Checks whether the device currently has a network connection
   * 
   * @return true if the device has a network connection, false otherwise.
   */
  private boolean isDeviceOnline() {
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

  /**
   * Returns the login result (or the error message in name) to the caller on the UI thread and
   * finishes this activity.
   */
  public void show(final String name, final String token, final String id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
          Log.e(TAG, name + "--###--" + mEmail + "--###--" + token);
          Intent intent = new Intent();
          if(StringUtils.isEmpty(name) || StringUtils.isEmpty(mEmail) || StringUtils.isEmpty(token)) {
              intent.putExtra("isSuc", false);
              intent.putExtra("errMsg", name);
          } else {
              intent.putExtra("isSuc", true);
              intent.putExtra("userName", name);
              intent.putExtra("userEmail", mEmail);
              intent.putExtra("accessToken", token);
              intent.putExtra("id", id);
          }
          
          EmptyGgActivity.this.setResult(3, intent);
          EmptyGgActivity.this.finish();
      }
    });
  }

  /**
   * This method is a hook for background threads and async tasks that need to handle any Google
   * Play Services installation issues that occur.
   */
  public void handleException(final Exception e) {
    // Because this call comes from the AsyncTask, we must ensure that the following
    // code instead executes on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (e instanceof GooglePlayServicesAvailabilityException) {
          // The Google Play services APK is old, disabled, or not present.
          // Show a dialog created by Google Play services that allows
          // the user to update the APK
          int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
          Dialog dialog =
              GooglePlayServicesUtil.getErrorDialog(statusCode, EmptyGgActivity.this,
                  REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
          dialog.show();
        } else if (e instanceof UserRecoverableAuthException) {
          // Unable to authenticate, such as when the user has not yet granted
          // the app access to the account, but the user can fix this.
          // Forward the user to an activity in Google Play services.
          Intent intent = ((UserRecoverableAuthException) e).getIntent();
          startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
        }
      }
    });
  }

  /**
   * Ways the authorization token can be retrieved.
   */
  public enum Type {
    FOREGROUND, BACKGROUND, BACKGROUND_WITH_SYNC;
  }

  /**
   * Creates the task that retrieves the Google authorization token.
   */
  private AbstractGetNameTask getTask(EmptyGgActivity activity, String email, String scope) {
    return new GetNameInForeground(activity, email, scope);
  }
}
