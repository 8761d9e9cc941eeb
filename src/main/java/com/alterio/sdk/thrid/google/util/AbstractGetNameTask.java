package com.alterio.sdk.thrid.google.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the main thread: gets the auth token for the picked account, reads the user's profile
 * with it, and hands name, token and id to EmptyGgActivity.show. An error goes to show as the
 * message with empty token and id. Subclasses say how the token is got.
 */
public abstract class AbstractGetNameTask {
  private static final String TAG = "TokenInfoTask";
  private static final String PROFILE_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";
  protected EmptyGgActivity mActivity;
  protected String mScope;
  protected String mEmail;

  AbstractGetNameTask(EmptyGgActivity activity, String email, String scope) {
    this.mActivity = activity;
    this.mScope = scope;
    this.mEmail = email;
  }

  public void execute() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          fetchNameFromProfileServer();
        } catch (IOException ex) {
          onError("Following Error occured, please try again. " + ex.getMessage(), ex);
        } catch (JSONException e) {
          onError("Bad response: " + e.getMessage(), e);
        }
      }
    }).start();
  }

  protected void onError(String msg, Exception e) {
    if (e != null) {
      Log.e(TAG, "Exception: ", e);
    }
    mActivity.show(msg, "", "");
  }

  /**
   * Gets the auth token for mEmail and mScope, or null when it could not and has already told the
   * activity.
   */
  protected abstract String fetchToken() throws IOException;

  /**
   * Reads the profile with the token and passes the user's name and id to the activity.
   */
  private void fetchNameFromProfileServer() throws IOException, JSONException {
    String token = fetchToken();
    if (token == null) {
      return;
    }
    URL url = new URL(PROFILE_URL + URLEncoder.encode(token, "UTF-8"));
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    int sc = con.getResponseCode();
    if (sc != 200) {
      onError("Server returned the following error code: " + sc, null);
      return;
    }
    InputStream is = con.getInputStream();
    JSONObject profile = new JSONObject(readResponse(is));
    is.close();
    if (profile.has("error")) {
      onError("Server returned the following error: " + profile.getString("error"), null);
      return;
    }
    mActivity.show(profile.getString("name"), token, profile.getString("id"));
  }

  private static String readResponse(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] data = new byte[2048];
    int len;
    while ((len = is.read(data, 0, data.length)) >= 0) {
      bos.write(data, 0, len);
    }
    return new String(bos.toByteArray(), "UTF-8");
  }
}
