/*
 * Hosts the HTML5 user system in a web view and connects it to the SDK's native login state. When
 * the page finishes loading, pageFinished picks a screen from the intent extras and drives the
 * page through nativeInvokeJS, passing flags derived from the PAYSWITCH metadata, the device id
 * and the locale. Methods marked CalledByJS take results from the page and write them into the
 * SDK's UserInfo, SharedPreferences and a saved account history. loginCallBack is the common sink
 * for logins, whether they come from the page or from third-party flows routed through mHandler.
 * Network calls run off the main thread and come back through dispath_main or mHandler before they
 * touch the UI.
 */
package com.alterio.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.data.Constant;
import com.alterio.sdk.page.BaseWebViewActivity;
import com.alterio.sdk.thrid.facebook.EmptyFbActivity;
import com.alterio.sdk.thrid.google.GoogleSDK;
import com.alterio.sdk.thrid.google.util.EmptyGgActivity;
import com.alterio.sdk.util.CallBack;
import com.alterio.sdk.util.CalledByJS;
import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.KeyBoardListener;
import com.alterio.sdk.util.KeyHashUtil;
import com.alterio.sdk.util.LogU;
import com.alterio.sdk.util.LogicUtil;
import com.alterio.sdk.util.MainCallBack;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;
import com.alterio.sdk.util.dispath;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户系统入口。
 * loginCallBack方法用于统一接收来自html5页面的登录行为回调并将结果传递给用户
 * 
 */
public class UserSystemActivity extends BaseWebViewActivity {

	public static final String TAG = "UserSystemActivity";

	/**
	 * User types for which loginCallBack saves account history. USERTYPE_NOIDCARD also qualifies;
	 * visitors and the third-party types do not.
	 */
	private final String USERTYPE_ALTERIO = "1";
	private final String USERTYPE_PHONE = "2";

	/** 游客 **/
	public static final String USERTYPE_VISITOR = "50";
	/** 未实名认证用户 **/
	public static final String USERTYPE_NOIDCARD = "51";

	/** 用户中心的Uri路径 **/
	public static final String USER_MANAGER_URI = "ddlUserManager.html";

	/**
	 * Base API address, read once in onCreate. The third-party login requests append "thirdlogin"
	 * to it, so it must be set before any of those flows start.
	 */
	private String apiUrl;
	/** 进入时要显示的页面 1:上次登录; 2:注册; 3:忘记密码 **/
	private String closePageNum;

	/**
	 * Page state recorded by changeCloseInfo and written to preferences by homePressReceiver when
	 * Home is pressed. "0" means nothing was recorded; _closePassWord is stored here, but the
	 * receiver writes "0" for the password instead.
	 */
	private String _closePageNum = "0";
	private String _closeUserName = "0";
	private String _closePassWord = "0";
	
	private final String REVOKE_USER_MANAGER_URI = "https://api.weibo.com/oauth2/revokeoauth2";

	private final String SINA_AUTH_URL = "https://api.weibo.com/oauth2/access_token";
	private final String SINA_SECRET = "";
	private final String SINA_CLIENT_ID = "";
	
	/**
	 * Upper bound on the length of the array that saveAccountHistory writes, counting the current
	 * account.
	 */
	private final int ACCOUNT_HISTORY_MAX = 5;
	private final String DESKEY = "";
	
	public boolean isFloatWindowInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KeyBoardListener.getInstance(this).init();

		// Read here so that it is set before pageFinished passes it to the page's modalInit.
		apiUrl = AlteRioSDK.getInstance().getConfig().getApiUrl();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		GoogleSDK.init(this);

		// 确定由哪个界面跳转进来
		Intent intent = this.getIntent();
		// This is null when the extra is absent. In that case none of pageFinished's "1"/"2"/"3"
		// checks match, and control falls through to the boolean extras.
		closePageNum = intent.getStringExtra("closePageNum");
		
		// Registered against this activity and unregistered in onDestroy; the two calls must stay
		// paired.
		registerHomeKeyReceiver(this);
		
		// 重置关闭时保存的页面信息
		SharedPreferences share = getSharedPreferences("", Context.MODE_PRIVATE);
		// Resets the saved close state to "0" on each creation, so page info left from an earlier
		// Home press is not reused. commit writes synchronously before the page loads.
		Editor editor = share.edit();
		editor.putString("closePageNum", "0");
		editor.putString("close_username", "0");
		editor.putString("close_password", "0");
		editor.commit();
		
	}

	/**
	 * Runs after the web page has loaded, so the JS functions exist when they are called.
	 * Precedence is closePageNum first, then showUserInfo, then showBindAccount, and the login
	 * view by default.
	 */
	@Override
	public void pageFinished() {
		// 调转到指定页面。1:上次登录；2: 注册；3: 忘记密码
		if ("1".equals(closePageNum)) {
			setLastAccess();
		} else if ("2".equals(closePageNum)) {
			showRegistOne();
		} else if ("3".equals(closePageNum)) {
			showForgetTwo();
		} else {
			if (getIntent().getBooleanExtra("showUserInfo", false)) {
				showUserCenter();
				
				LogU.d(TAG, "onCreate showUserCenter");
			} else if (getIntent().getBooleanExtra("showBindAccount", false)) {
				showBindAccount();
			} else {
				LogU.d(TAG, "onCreate setLastAccess");
				setLastAccess();
			}
		}
	}

	/**
	 * 设置自动登录
	 */
	private void setLastAccess() {
		// 取支付开关状态值
		int paySwitchStatus = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		// Flags sent to the page. If PAYSWITCH is 0 or 1 (0 is also the default when the metadata
		// is missing), the result is notPhoneOther "1" and phoneOther "2". Any other value, for
		// example 2, keeps "0" and "1". The same rule is repeated in the other show methods.
		String phoneOther = "1";
		String notPhoneOther = "0";

		if (paySwitchStatus == 1 || paySwitchStatus == 0) {
			notPhoneOther = "1";
			phoneOther = "2";
		}

		// Here the login view is shown before modalInit, while the other show methods call
		// modalInit first.
		nativeInvokeJS("showLoginView", notPhoneOther, phoneOther, Strings.getDeviceId(this), 0, AlteRioSDK.getInstance().localeLanguage);
		
		LogU.d(TAG, "setLastAccess start");
		nativeInvokeJS("modalInit", apiUrl);
		String username = SharedPreferencesUtil.getValue(this, "username", "");
		String token = SharedPreferencesUtil.getValue(this, "", "");

		// The last access is sent only when both the stored username and the value under the key
		// read above are non-empty; otherwise the page gets no prefill.
		if (!"".equals(username) && !"".equals(token)) {
			nativeInvokeJS("setLastAccessCallback", username, token);
		}
		
		LogU.d(TAG, "setLastAccess end");
	}

	/**
	 * Sends the current user to the page's user center. If no user is logged in, userInfoToJSON
	 * yields an empty object, so the page receives "{}".
	 */
	private void showUserCenter() {

		// 取支付开关状态值
		int paySwitchStatus = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		String notPhoneOther = "0";

		if (paySwitchStatus == 1 || paySwitchStatus == 0) {
			notPhoneOther = "1";
		}

		JSONObject userinfo = userInfoToJSON();

		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showUserCenter", userinfo.toString(), Strings.getDeviceId(this), notPhoneOther, AlteRioSDK.getInstance().localeLanguage);
	}

	/**
	 * Same data as showUserCenter, but it opens the page's bind-account screen.
	 */
	private void showBindAccount() {
		// 取支付开关状态值
		int paySwitchStatus = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		String notPhoneOther = "0";

		if (paySwitchStatus == 1 || paySwitchStatus == 0) {
			notPhoneOther = "1";
		}

		JSONObject userinfo = userInfoToJSON();

		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showBindAccount", userinfo.toString(), Strings.getDeviceId(this), notPhoneOther, AlteRioSDK.getInstance().localeLanguage);
	}

	private void showRegistOne() {
		// 取支付开关状态值
		int paySwitchStatus = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		String phoneOther = "1";
		String notPhoneOther = "0";

		if (paySwitchStatus == 1 || paySwitchStatus == 0) {
			notPhoneOther = "1";
			phoneOther = "2";
		}

		userInfoToJSON();

		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showRegistOne", notPhoneOther, phoneOther, Strings.getDeviceId(this), 0, AlteRioSDK.getInstance().localeLanguage);
	}

	private void showForgetTwo() {
		// 取支付开关状态值
		int paySwitchStatus = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		String phoneOther = "1";
		String notPhoneOther = "0";

		if (paySwitchStatus == 1 || paySwitchStatus == 0) {
			notPhoneOther = "1";
			phoneOther = "2";
		}

		userInfoToJSON();

		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showForgetTwo", notPhoneOther, phoneOther, Strings.getDeviceId(this), 0, AlteRioSDK.getInstance().localeLanguage);
	}

	/**
	 * Builds the page-facing view of the SDK user. The username is Base64-encoded (NO_WRAP,
	 * platform default charset), and the page is expected to decode it. Returns an empty object
	 * when no user is set; a JSONException leaves the fields put so far in place.
	 */
	private JSONObject userInfoToJSON() {
		UserInfo ui = AlteRioSDK.getInstance().getUserInfo();
		JSONObject userinfo = new JSONObject();
		if (ui != null) {
			try {
				userinfo.put("username", Base64.encodeToString(ui.getUserName().getBytes(), Base64.NO_WRAP));
				userinfo.put("uid", ui.getUserId());
				userinfo.put("token", ui.getToken());
				userinfo.put("changedPassword", ui.getChangedPassword());
				userinfo.put("bindType", ui.getBindType());
				userinfo.put("userType", ui.getUserType());
				userinfo.put("adult", ui.getAdult());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userinfo;
	}

	/**
	 * 将应用appid和appkey回传给页面
	 */
	@CalledByJS
	public void setApp() {
		// Answers the page with the configured app id and key through setAppCallback.
		String appid = AlteRioSDK.getInstance().getConfig().getAppId();
		String appkey = AlteRioSDK.getInstance().getConfig().getAppKey();
		nativeInvokeJS("setAppCallback", appid, appkey);
	}
	
	/**
	 * 更新账号绑定状态
	 * 
	 * @param bindType
	 */
	@CalledByJS
	public void updateBindType(String bindType) {
		// Expects a logged-in user. Unlike bindSuccessCallback, this method does not check
		// getUserInfo for null before calling the setter.
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		userInfo.setBindType(bindType);
	}

	@CalledByJS
	public void updateToken(String token) {
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		userInfo.setToken(token);
	}
	
	@CalledByJS
	public void bindSuccessCallback(String username, String userType) {
		// visitorBindSuccess fires only when a login callback is registered and both arguments
		// equal "1".
		if (AlteRioSDK.getInstance().mLoginCallback != null && "1".equals(username) && "1".equals(userType)) {
			AlteRioSDK.getInstance().mLoginCallback.visitorBindSuccess(userType);
		}
		
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		if (userInfo != null) {
			userInfo.setUserName(username);
			userInfo.setUserType(userType);
		}
		
		// The history is built from the username and token held in preferences, not from the
		// arguments here.
		saveAccountHistory();
		
		//更新悬浮窗
		LogicUtil.replaceUserFloatWindow(this);
	}

	@CalledByJS
	public void updateUserInfo(String userinfoJson) {
		try {
			// The argument is URI-decoded and then parsed. A missing key throws JSONException,
			// which shows a toast. Setters that ran before the missing key stay applied, so the
			// user can end up partly updated.
			JSONObject userinfo = new JSONObject(Uri.decode(userinfoJson));
			Log.e("TestThridLogin", userinfoJson);
			UserInfo userInfoobj = AlteRioSDK.getInstance().getUserInfo();
			if (userInfoobj != null) {
				userinfo.getString("adult").equals(userInfoobj.getAdult());

				// Clears the same preference key that setLastAccess and saveAccountHistory read as
				// the token.
				SharedPreferencesUtil.removeValue(this, "");
				userInfoobj.setUserName(userinfo.getString("username"));
				userInfoobj.setUserType(userinfo.getString("userType"));
				userInfoobj.setUserId(userinfo.getString("uid"));
				userInfoobj.setToken(userinfo.getString("token"));
				userInfoobj.setChangedPassword(userinfo.getString("changedPassword"));
				userInfoobj.setBindType(userinfo.getString("bindType"));
				userInfoobj.setAdult(userinfo.getString("adult"));

				// Closes the page only when a user object exists; otherwise the page stays open.
				close();
			}

		} catch (JSONException e) {
			Toast.makeText(this, ResourceUtil.getStringId(this, "ddl_usersys_json_error"), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@CalledByJS
	public void loginCallBack(String ret) {
		try {
			// The payload is URL-decoded as UTF-8 before parsing. The presence of "UId" is what
			// separates a successful login from a failed one.
			JSONObject userinfo = new JSONObject(URLDecoder.decode(ret, "utf-8"));
			if (userinfo.has("UId")) {

				LogicUtil.clearShowFloatIcon();

				UserInfo ui = new UserInfo();
				ui.setUserId(userinfo.getString("UId"));
				ui.setUserName(userinfo.getString("UserName"));
				ui.setToken(userinfo.getString("Token"));
				ui.setChangedPassword(userinfo.getString("ChangedPassword"));
				ui.setBindType(userinfo.getString("BindType"));
				ui.setUserType(userinfo.getString("UserType"));
				// "thrid" is optional. getString throws when the key is absent, and the exception
				// is caught so ordinary page logins go on. Only "true1", set by mHandler for
				// Facebook and Google, copies the email that ggResult or fbResult added to the
				// response.
				try {
					String typeString = userinfo.getString("thrid");
					if ("true1".equals(typeString)) {
						ui.setEmail(userinfo.getString("email"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// isNull is true when the key is missing or holds JSON null; either case defaults
				// adult to "0".
				if (userinfo.isNull("IsAdult")) {
					ui.setAdult("0");
				} else {
					ui.setAdult(userinfo.getString("IsAdult"));
				}
				//更新悬浮窗
				if (ui.getUserType().equals(USERTYPE_VISITOR)) {
					LogicUtil.replaceVisitorFloatWindow(this);
				} else if (ui.getUserType().equals("5") || ui.getUserType().equals("6") || ui.getUserType().equals("4")) {
					SharedPreferencesUtil.saveValue(this, "username", userinfo.getString("UserName"));
					SharedPreferencesUtil.removeValue(this, "");
					SharedPreferencesUtil.saveValue(this, "userType", userinfo.getString("UserType"));
					SharedPreferencesUtil.saveValue(this, "ChangedPassword", userinfo.getString("ChangedPassword"));
					LogicUtil.replaceVisitorFloatWindow(this);
				} else {
					LogicUtil.replaceUserFloatWindow(this);
				}

				// Must come before userInfoToJSON below, which reads the SDK user and would
				// otherwise send the previous one.
				AlteRioSDK.getInstance().setUserInfo(ui);

				if (ui.getUserType().equals(USERTYPE_VISITOR)) {
					JSONObject pageUserInfo = userInfoToJSON();
					nativeInvokeJS("thirdLoginCallback", pageUserInfo.toString());
				}

				//游客用户不保存登录信息
				if (USERTYPE_ALTERIO.equals(ui.getUserType()) || USERTYPE_PHONE.equals(ui.getUserType()) || USERTYPE_NOIDCARD.equals(ui.getUserType())) {
					saveAccountHistory();
				}
				// 判定登入界面
				if (!"0".equals(ui.getChangedPassword()) && !"0".equals(ui.getBindType())) {
					close();
				}
				// Types "5" and "4" turn auto-login off before closing.
				if ("5".equals(ui.getUserType()) || "4".equals(ui.getUserType())) {
					SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
					close();
				}

				try {
					String typeString = userinfo.getString("thrid");
					if ("true".equals(typeString) || "true1".equals(typeString)) {
						SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
						close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The welcome view is raised after the checks above, including when close has
				// already been called.
				LogicUtil.popupWelcomeView(AlteRioSDK.getInstance().getContext());
			} else {
				//if not login,call loginFailed 
				if (AlteRioSDK.getInstance().mLoginCallback != null) {
					AlteRioSDK.getInstance().mLoginCallback.loginFailed();
				}
			}
		} catch (JSONException e) {
			// On a parse failure, the code returns to the login view and shows an error toast. An
			// encoding failure returns to the login view without a toast.
			LogicUtil.viewLogin(this, "");
			e.printStackTrace();
			Toast.makeText(this, ResourceUtil.getStringId(this, "ddl_usersys_json_error2"), Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogicUtil.viewLogin(this, "");
		}
	}

	@CalledByJS
	public void saveAccountHistory() {
		String accounts = SharedPreferencesUtil.getValue(this, "accountsHistory", "");

		try {
			String username = SharedPreferencesUtil.getValue(this, "username", "");
			String token = SharedPreferencesUtil.getValue(this, "", "");

			JSONObject accountNow = new JSONObject();
			accountNow.put("username", username);
			accountNow.put("", token);

			JSONArray accountsArr;
			if (accounts == null || accounts == "") {
				accountsArr = new JSONArray();
			} else {
				accountsArr = new JSONArray(accounts);
			}

			JSONArray newAccountsArr = new JSONArray();
			if (!"".equals(accountNow.get("username"))) {
				newAccountsArr.put(accountNow);
			}
			for (int i = 0; i < accountsArr.length(); i++) {
				JSONObject account = accountsArr.getJSONObject(i);
				// An entry with no "username" makes get throw JSONException. The catch below then
				// skips saving, so the stored history stays unchanged.
				if (newAccountsArr.length() < ACCOUNT_HISTORY_MAX && !account.get("username").equals(accountNow.getString("username")) && !"".equals(account.getString("username"))) {
					account.put("username", account.getString("username"));
					newAccountsArr.put(account);
				}
			}
			SharedPreferencesUtil.saveValue(this, "accountsHistory", newAccountsArr.toString());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@CalledByJS
	public void logout() {

		SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
		SharedPreferencesUtil.removeValue(this, "username");
		SharedPreferencesUtil.removeValue(this, "");
		SharedPreferencesUtil.removeValue(this, "sign");

		AlteRioSDK.getInstance().logout();
		finish();
	}

	@CalledByJS
	public void sinaLogin(final String state, final String code) {
		loadUri(USER_MANAGER_URI);
		nativeInvokeJS("showLoginView");
		showLoading();
		Log.d(TAG, "state:" + state + "===code:" + code);
		// 新浪授权回调，否则按腾讯登录处理
		if (state.equals("authorize")) {
			// 授权认证token
			dispath.async(new CallBack() {
				@Override
				public void run() {
					Map<String, String> data = new HashMap<>();
					data.put("client_id", SINA_CLIENT_ID);
					data.put("client_secret", SINA_SECRET);
					data.put("grant_type", "authorization_code");
					data.put("code", code);
					data.put("redirect_uri", "ddl://sinaLogin.json");
					// Exchanges the authorization code for an access token. A reply without "uid"
					// ends the flow after the optional error toast.
					JSONObject json = Strings.jsonWithContentsOfURL(SINA_AUTH_URL, data, "sina");
					Log.d(TAG, "sinajson:" + json.toString());
					try {
						// The error toast does not return; the uid check below still runs on the
						// same reply.
						if (json.has("error")) {
							final String errorStr = json.getString("error");
							if (errorStr != "") {
								dispath_main(new MainCallBack() {
									@Override
									public void callBack() {
										Toast.makeText(UserSystemActivity.this, errorStr, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
						if (json.has("uid")) {

							JSONObject userinfo = new JSONObject();
							try {
								userinfo.put("", json.getString("uid"));
								userinfo.put("AccessToken", json.getString("access_token"));
								userinfo.put("UserType", Constant.LOGIN_TYPE_SINA);
								userinfo.put("AppId", AlteRioSDK.getInstance().getConfig().getAppId());

								// Posts the provider's uid and token to the server's thirdlogin
								// endpoint. A "Message" key in the reply is treated as an error
								// and shown as a toast.
								final JSONObject loginJson = Strings.jsonWithContentsOfURL(apiUrl + "thirdlogin", userinfo);
								Log.d(TAG, "sinaLoginJson:" + loginJson.toString());

								if (loginJson.has("Message")) {
									final String errorSt = loginJson.getString("Message");
									dispath_main(new MainCallBack() {
										@Override
										public void callBack() {
											Toast.makeText(UserSystemActivity.this, errorSt, Toast.LENGTH_LONG).show();
										}
									});
								} else {
									Map<String, String> sinadata = new HashMap<>();
									sinadata.put("access_token", json.getString("access_token"));
									// The provider token is revoked after the server login
									// succeeds, still on the background thread.
									Strings.jsonWithContentsOfURL(REVOKE_USER_MANAGER_URI, sinadata, "sina");
									dispath_main(new MainCallBack() {
										@Override
										public void callBack() {
											hideLoading();
											// loginCallBack stores the new SDK user first, so
											// userInfoToJSON then returns that user for
											// thirdLoginCallback.
											loginCallBack(loginJson.toString());
											JSONObject userinfo = userInfoToJSON();
											nativeInvokeJS("thirdLoginCallback", userinfo.toString());
										}
									});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			tencentLogin(state, code);
		}
	}

	@CalledByJS
	public void setAllUsername() {
		String accounts = SharedPreferencesUtil.getValue(this, "accountsHistory", "");

		if (Strings.isEmpty(accounts)) {
			nativeInvokeJS("setAllUsernameCallBack", "");
		} else {
			try {
				JSONArray accountsArr = new JSONArray(accounts);

				for (int i = 0; i < accountsArr.length(); i++) {
					JSONObject account = accountsArr.getJSONObject(i);
					String username = account.getString("username");
					String usernameBase64 = Base64.encodeToString(username.getBytes(), Base64.NO_WRAP);
					account.put("username", usernameBase64);
				}
				nativeInvokeJS("setAllUsernameCallBack", accountsArr.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@CalledByJS
	public void setAutoLoginCheckbox() {
		// Passes the stored auto-login flag to the page, with "" as the default when it has never
		// been set.
		String val = getValue("autoLoginChecked", "");
		nativeInvokeJS("setAutoLoginCheckboxCallback", val);
	}
	
	@CalledByJS
	public void getDesString(String phone, final String callbackString){
		String phoneDES = "";
		try {
			//创建一个Cipher
			Cipher ddlcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec keySpec = new DESKeySpec(DESKEY.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			IvParameterSpec v = new IvParameterSpec("".getBytes("UTF-8"));
			ddlcipher.init(Cipher.ENCRYPT_MODE, secretKey, v);
			//执行加密
			
			byte[] encryptbyte =ddlcipher.doFinal(phone.getBytes());
			//加密结果经Base64编码
			phoneDES = new String(Base64.encode(encryptbyte,Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Unity", e.getMessage());
		}		
		Log.e("Unity","callbackString:" + callbackString);
		Log.e("Unity","phoneDES:" + phoneDES);
		nativeInvokeJS(callbackString, phoneDES);
	}
	
	
	@CalledByJS
	public void DDLog(String log){
		// Forwards text from the page to the Android log.
		Log.e("Unity",log);
	}

	@CalledByJS
	public void WxLogin() {
	}

	/**
	 * 显示关闭按钮
	 */
	@CalledByJS
	public void showCloseButton() {
		// imgBack comes from the base activity. The page shows it on request, and mHandler hides
		// it again after a successful QQ or WX login.
		imgBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 腾讯登入请求
	 * 
	 * @param code
	 * @param state
	 */
	public void tencentLogin(final String code, final String state) {
		Log.d(TAG, "state:" + state + "===code:" + code);
		dispath.async(new CallBack() {
			// Fields of the anonymous callback that hold intermediate values between the steps of
			// run.
			String authUrl = "";
			Map<String, String> data = null;
			String userType = "";
			String token = "";
			String openid = "";

			@Override
			public void run() {
				try {

					authUrl = "https://graph.qq.com/oauth2.0/token";
					data = new HashMap<String, String>();
					data.put("code", code);
					data.put("grant_type", "authorization_code");
					data.put("redirect_uri", "ddl://sinaLogin.json");
					data.put("client_id", SINA_CLIENT_ID);
					data.put("client_secret", SINA_SECRET);
					String response = Strings.stringWithContentsOfURLOfHttps(authUrl, data, "qq");
					token = response.split("&")[0].replace("access_token=", "");
					Log.e(TAG, "tencentjson: token received");

					String getOpenidUrl = "https://graph.qq.com/oauth2.0/me?";
					HashMap<String, String> openidData = new HashMap<String, String>();
					openidData.put("access_token", token);
					response = Strings.stringWithContentsOfURLOfHttps(getOpenidUrl, openidData, "qq");
					response = response.replace("callback(", "").replace(")", "");
					JSONObject tencentjson = new JSONObject(response);
					openid = tencentjson.getString("openid");

					Log.e(TAG, "openid:" + openid);

					final JSONObject loginData = new JSONObject();
					loginData.put("", openid);
					loginData.put("AccessToken", token);
					loginData.put("UserType", Constant.LOGIN_TYPE_QQ);
					loginData.put("AppId", AlteRioSDK.getInstance().getConfig().getAppId());

					Log.e(TAG, "LoginData:" + loginData.toString());

					// The server call runs on yet another thread. Its reply goes to mHandler,
					// which handles it on the main thread because the field is created with the
					// activity.
					new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject rcvMsg = Strings.jsonWithContentsOfURL(apiUrl + "thirdlogin", loginData);
							Log.e(TAG, "LoginJson:" + rcvMsg);
							Message msg = Message.obtain();
							msg.what = Constant.MSG_QQ;
							msg.obj = rcvMsg;
							mHandler.sendMessage(msg);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constant.MSG_QQ:
				hideLoading();
				JSONObject rcvMsg = (JSONObject) msg.obj;
				if (rcvMsg.has("Message")) {
					String errstr = "";
					try {
						errstr = rcvMsg.getString("Message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogU.d(TAG, errstr);
					String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
					Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}

				// The close button is hidden only in the QQ and WX cases.
				imgBack.setVisibility(View.GONE);

				try {
					rcvMsg.put("thrid", "true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loginCallBack(rcvMsg.toString());

				break;
			case Constant.MSG_WX:
				JSONObject rcvMsg1 = (JSONObject) msg.obj;
				hideLoading();
				if (rcvMsg1.has("Message")) {
					String errstr = "";
					try {
						errstr = rcvMsg1.getString("Message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogU.d(TAG, errstr);
					String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
					Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}

				imgBack.setVisibility(View.GONE);

				try {
					rcvMsg1.put("thrid", "true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loginCallBack(rcvMsg1.toString());
				break;
			case Constant.MSG_FB:
				hideLoading();
				JSONObject facebookMsg = (JSONObject) msg.obj;
				if (facebookMsg.has("Message")) {
					String errstr = "";
					try {
						errstr = facebookMsg.getString("Message1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogU.d(TAG, errstr);
					String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
					Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				// 标记为facebook登录，loginCallBack中据此保存邮箱
				try {
					// "true1" is what lets loginCallBack copy the email that fbResult added to the
					// reply.
					facebookMsg.put("thrid", "true1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loginCallBack(facebookMsg.toString());
				break;

			case Constant.MSG_GG:
				hideLoading();
				JSONObject googleMsg = (JSONObject) msg.obj;
				Log.e("", googleMsg.toString());
				if (googleMsg.has("Message")) {
					String errstr = "";
					try {
						errstr = googleMsg.getString("Message");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					LogU.d(TAG, errstr);
					String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
					Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}

				// 标记为Google登录，loginCallBack中据此保存邮箱
				try {
					googleMsg.put("thrid", "true1");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				loginCallBack(googleMsg.toString());
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
			AlteRioSDK.getInstance().getFloatWindowManager().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHomeKeyReceiver(this);
		
		if (AlteRioSDK.getInstance().getUserInfo() != null && AlteRioSDK.getInstance().dismissFloatCircle) {
			LogicUtil.manager.show();
		}
	}

	private void registerHomeKeyReceiver(Context context) {
		Log.e(TAG, "registerHomeKeyReceiver");
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homePressReceiver, homeFilter);
	}

	private void unregisterHomeKeyReceiver(Context context) {
		Log.e(TAG, "unregisterHomeKeyReceiver");
		if (null != homePressReceiver) {
			context.unregisterReceiver(homePressReceiver);
		}
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS also fires for the other reasons named in the constants. Only
	 * the "homekey" reason saves state, which lets Home presses be told apart from recents, lock
	 * or assist.
	 */
	private BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				System.out.println("reason : " + reason);
				if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					// 按下Home键时保存关闭时的页面信息(密码不写入)
					SharedPreferences share = getSharedPreferences("", Context.MODE_PRIVATE);
					Editor editor = share.edit();
					editor.putString("closePageNum", _closePageNum);
					editor.putString("close_username", _closeUserName);
					// The recorded password is never written to preferences; "0" is stored in its
					// place.
					editor.putString("close_password", "0");
					editor.commit();
				}
			}
		}
	};

	@CalledByJS
	public void sinaLogin(String error_uri, String error, String error_description, String errorcode, String state) {
		loadUri(USER_MANAGER_URI);
	}

	@CalledByJS
	public void ThirdFacebookLogin() {
		// Logs the key hash, then starts EmptyFbActivity. Request code 2 brings the result back to
		// fbResult through onActivityResult.
		KeyHashUtil.getLogKeyHash(UserSystemActivity.this);
		Intent intent = new Intent(UserSystemActivity.this, EmptyFbActivity.class);
		startActivityForResult(intent, 2);
	}

	@CalledByJS
	public void ThirdGoogleLogin() {
		// Request code 3 routes the result to ggResult.
		Intent intent = new Intent(UserSystemActivity.this, EmptyGgActivity.class);
		startActivityForResult(intent, 3);
	}

	/** 本类的Runnable里也调用dispath_main回到主线程 */
	public void dispath_main(MainCallBack callBack) {
		// Used by the worker threads in this class to run UI work through dispath.main.
		dispath.main(callBack);
	}

	@CalledByJS
	public void changeCloseInfo(String closePageNum, String closeUserName, String closePassword) {
		this._closePageNum = closePageNum;
		this._closeUserName = closeUserName;
		this._closePassWord = closePassword;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Google result is ignored when no data intent comes back. Code 2 passes data straight
		// to fbResult, which reads its extras.
		if (requestCode == 3) {
			if (data != null) {
				ggResult(data);
			}

			return;
		}
		if (requestCode == 2) {
			fbResult(data);
			return;
		}

	}

	/**
	 * Shows the spinner and reads the result extras. On success it posts the id, token, email and
	 * UserType 5 to thirdlogin with language=0 on a new thread. A null or empty reply shows the
	 * fail toast on the main thread; any other reply goes to mHandler as MSG_GG. On failure it
	 * shows the extras' errMsg.
	 */
	private void ggResult(Intent data) {
		this.showLoading();

		boolean isSucess = data.getExtras().getBoolean("isSuc");
		if (isSucess) {
			String userName = data.getExtras().getString("userName");
			final String userEmail = data.getExtras().getString("userEmail");
			String accessToken = data.getExtras().getString("accessToken");
			String userId = data.getExtras().getString("id");
			Log.e(TAG, "userName-->" + userName + ";" + "userEmail-->" + userEmail + ";" + userId);

			final JSONObject loginData = new JSONObject();
			try {
				loginData.put("", userId);
				loginData.put("AccessToken", accessToken);
				loginData.put("UserType", 5);
				loginData.put("AppId", AlteRioSDK.getInstance().getConfig().getAppId());
				loginData.put("Email", userEmail);

				Log.e(TAG, "ggLoginData:" + loginData.toString());

				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject googleMsg = Strings.jsonWithContentsOfURL(apiUrl + "thirdlogin?language=0" , loginData);
						if (googleMsg == null || googleMsg.toString() == null || "".equals(googleMsg.toString())) {
							dispath_main(new MainCallBack() {
								@Override
								public void callBack() {
									hideLoading();
									String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
									Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							try {
								// The email is added to the reply so that loginCallBack can copy
								// it once mHandler tags the reply "true1".
								googleMsg.put("email", userEmail);
								Log.e(TAG, "ggLoginResponce:" + googleMsg);
								Message msg = Message.obtain();
								msg.what = Constant.MSG_GG;
								msg.obj = googleMsg;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.hideLoading();
			String errMsg = data.getExtras().getString("errMsg");
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Works like ggResult, but uses Constant.LOGIN_TYPE_FB and the SDK locale as the language
	 * parameter, and leaves the email out of the request. The email is still added to the reply
	 * before it goes to mHandler as MSG_FB.
	 */
	private void fbResult(Intent data) {
		this.showLoading();

		boolean isSucess = data.getExtras().getBoolean("isSuc");
		if (isSucess) {
			String userId = data.getExtras().getString("userId");
			String userName = data.getExtras().getString("userName");
			final String userEmail = data.getExtras().getString("userEmail");
			String accessToken = data.getExtras().getString("accessToken");

			Log.e(TAG, "userId-->" + userId + ";" + "userName-->" + userName + ";" + "userEmail-->" + userEmail);

			final JSONObject loginData = new JSONObject();
			try {
				loginData.put("", userId);
				loginData.put("AccessToken", accessToken);
				loginData.put("UserType", Constant.LOGIN_TYPE_FB);
				loginData.put("AppId", AlteRioSDK.getInstance().getConfig().getAppId());

				Log.e(TAG, "LoginData:" + loginData.toString());

				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject facebookMsg = Strings.jsonWithContentsOfURL(apiUrl + "thirdlogin?language=" + AlteRioSDK.getInstance().localeLanguage, loginData);
						if (facebookMsg == null || facebookMsg.toString() == null || "".equals(facebookMsg.toString())) {
							dispath_main(new MainCallBack() {
								@Override
								public void callBack() {
									hideLoading();
									String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_usersys_login_fail"));
									Toast.makeText(UserSystemActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							try {
								facebookMsg.put("email", userEmail);
								Log.e(TAG, "fbLoginResponce:" + facebookMsg);
								Message msg = Message.obtain();
								msg.what = Constant.MSG_FB;
								msg.obj = facebookMsg;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}).start();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else {
			this.hideLoading();
			// On failure, shows the fixed ddl_auth_fail text instead of a message from the extras.
			String message = UserSystemActivity.this.getResources().getString(ResourceUtil.getStringId(UserSystemActivity.this, "ddl_auth_fail"));
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

	}

}
