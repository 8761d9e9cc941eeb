package com.alterio.sdk.thrid.google.util;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Gets the token while the user is at the screen: an error the user can fix (access not yet
 * granted, Google Play services missing or old) goes to the activity, which asks the user.
 */
public class GetNameInForeground extends AbstractGetNameTask {

  public GetNameInForeground(EmptyGgActivity activity, String email, String scope) {
    super(activity, email, scope);
  }

  @Override
  protected String fetchToken() throws IOException {
    try {
      return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
    } catch (UserRecoverableAuthException userRecoverableException) {
      // GooglePlayServicesAvailabilityException is one of these too.
      mActivity.handleException(userRecoverableException);
    }
    return null;
  }
}
