/*
 * Process-wide singleton that holds the SDK configuration, the host Activity, the current user and
 * the game's login and pay callbacks. init must run first: it stores the Activity and app
 * credentials and sets the inited flag, which login, logout and the float-window methods check
 * before doing anything. login either replays credentials saved in shared preferences against the
 * Login or Guest/GuestLogin endpoint on a background thread, or opens the login view. A successful
 * auto-login stores a UserInfo, swaps the float window and calls LogicUtil.popupWelcomeView. Pay
 * passes the order to PayChannelActivity, and logout clears the user and notifies the callback
 * once.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.bean.UniuConfigBean;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.callback.PayTdCallback;
import com.alterio.sdk.data.Constant;
import com.alterio.sdk.floatwindow.FloatWindowManager;
import com.alterio.sdk.page.PayChannelActivity;
import com.alterio.sdk.thrid.google.GooglePay;
import com.alterio.sdk.util.CallBack;
import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.LocaleUtil;
import com.alterio.sdk.util.LogU;
import com.alterio.sdk.util.LogicUtil;
import com.alterio.sdk.util.MainCallBack;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;
import com.alterio.sdk.util.dispath;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlteRioSDK {
	
	/**
	 * Created lazily by getInstance; public, so other classes may read it directly.
	 */
	public static  AlteRioSDK mInstance;
	
	public static  String TAG = "AlteRioSDK";
	
    private UniuConfigBean mConfig = new UniuConfigBean();
	private Activity mContext;
	public LoginCallback mLoginCallback;
	public PayTdCallback mPayTdCallback;
	
	public boolean clickSwitch = false;
	public boolean dismissFloatCircle = true;
	public String localeLanguage = "0";		//国际化的参数
	/**是否初始化成功*/
	private boolean inited;
	private UserInfo userInfo;
	private GooglePay gp;
	/**
	 * WelcomeView sets this to true after loginSuccess, and logout calls mLoginCallback.logout
	 * only while it is true, so that callback fires at most once per login.
	 */
	public boolean isLogined = false;		//是否登录成功,用于在WelcomeView判断
	
	/**
	 * Synchronized so two threads calling this for the first time cannot build two instances.
	 */
	public synchronized static AlteRioSDK getInstance(){
		if(mInstance == null){
			mInstance = new AlteRioSDK();
		}
		return mInstance;
	}

	/**
	 * login, logout, hideFloatWindow and showFloatWindow do nothing until this has run. The
	 * Activity stored here is used by every later call, so calling init again with another
	 * Activity replaces it.
	 */
	public void init( Activity context,String appId,String appKey,boolean isDebug ) {
		
		this.mContext = context;
		mConfig.setAppId(appId);
		mConfig.setAppKey(appKey);
		mConfig.setIsDebug(isDebug,context);
		
		inited = true;
		
		LocaleUtil.checkPayServerUrl(context);
	}

	/**
	 * 注册登录回调，并更改内存中的语言国家对应
	 * @param locale
	 * @param loginCallback
	 */
	public void login(String locale,LoginCallback loginCallback ) {
		LogU.d(TAG, "begin login");
		//更改语言配置参数
		LocaleUtil.changeSdkLanguage(locale,mContext);
		//初始化悬浮按钮等操作
		LogicUtil.initFloatWindow(mContext);
		
		// The language change and float window setup above run even before init; only the login
		// decision depends on inited.
		if( inited ){
			
			this.mLoginCallback = loginCallback;
			// Saved credentials are replayed only when checkAutoLogin approves; otherwise the
			// login view opens with an empty page argument.
			if( LogicUtil.checkAutoLogin(mContext) ){

				String userName = SharedPreferencesUtil.getValue(mContext, "username", "");
				String mUserPass = SharedPreferencesUtil.getValue(mContext, "pwMD5", "");
				String mUserSign = SharedPreferencesUtil.getValue(mContext, "sign", "");
				String mUserType = SharedPreferencesUtil.getValue(mContext, "userType", "");
				Map<String,String> data = new HashMap<String,String>();
				data.put("UserName", userName);
				data.put("Password", mUserPass);
				data.put("Sign", mUserSign);
				data.put("AppId",mConfig.getAppId());
				
				// An empty saved username means there is no account to replay, so the login view
				// opens instead.
				if( Strings.isNotEmpty(userName) ) {
					String url = mConfig.getApiUrl()+"Login";
					// A visitor account gets UserType and the device id added to the map and is
					// sent to apiUrl+"Guest/GuestLogin"; any other type is sent to apiUrl+"Login".
					if( Strings.isNotEmpty(mUserType) && mUserType.equals(UserSystemActivity.USERTYPE_VISITOR) ){
						data.put("UserType",mUserType);
						data.put("DeviceId",  Strings.getDeviceId(getInstance().mContext) );
						url = mConfig.getApiUrl()+"Guest/GuestLogin";
					}
					autoLogin(data,url);
				} else {
					LogicUtil.viewLogin(mContext,"");
				}
			} else {
				LogicUtil.viewLogin(mContext,"");
			}
		}
	}

	/**
	 * 注册支付回调
	 * @param order
	 * @param payTdCall
	 */
	public void Pay( OrderInfo order,PayTdCallback payTdCall){
		if( inited ){
			LogU.d(TAG, "begin uniu pay");
		}
		if(mContext ==null){
			LogU.d(TAG, "pay fail,activity is null");
		}else{
			try{
				// The Google product id is looked up from the order's product id; if this throws,
				// the stack trace is printed and the order keeps its previous Google id.
				String ggProductId = Constant.googleSGMYPayMap.get(order.getProductId());
				order.setGoogleProductId(ggProductId);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The callback is stored before the pay page starts, so that page can report through
			// it.
			this.mPayTdCallback = payTdCall;
			int paySwitch = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, mContext);
				// PAYSWITCH defaults to 0 when the meta-data is absent, so the channel page opens;
				// any value other than 0 or 1, such as 2, starts nothing.
				if( paySwitch == 1||paySwitch==0 ){
					Intent intent = new Intent(mContext,PayChannelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderInfo", order);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
		}
	}

	public void onActivityResult( int requestCode,int resultCode,Intent data ){
		if( gp != null){
			gp.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void autoLogin ( final Map<String,String> data ,final String url ){
		
		LogU.d(TAG, "auto login");
		
		// The dialog is shown on the calling thread and hidden first thing in the main-thread
		// callback, so it closes on both the success and failure paths.
		LoadingDialog.show(getInstance().mContext);
		dispath.async( new CallBack() {
			
			public void run(){
				// The network request runs inside dispath.async; its result is used only inside
				// the callback given to dispath_main.
				final JSONObject json = Strings.jsonWithContentsOfURL(url, data,"auto");
				
				dispath_main(new MainCallBack() {
					
					@Override
					public void callBack() {
						LoadingDialog.hideLoading();
						try {
							LogU.d(TAG, "autoLogin callBack");
							// Login succeeds only when UId is present and ChangedPassword is not
							// "0"; otherwise the login view is shown.
							if( json.has("UId") && !("0".equals(json.getString("ChangedPassword"))) ) {
								LogicUtil.clearShowFloatIcon();
								LogU.d(TAG, "autoLogin callBack if ");
								userInfo = new UserInfo();
								userInfo.setUserName(data.get("UserName"));
								userInfo.setUserId(json.getString("UId"));
								userInfo.setToken(json.getString("Token"));
								userInfo.setChangedPassword(json.getString("ChangedPassword"));
								userInfo.setBindType(json.getString("BindType"));
								userInfo.setUserType(json.getString("UserType"));
								// Example: UserType "1" or "2" with IsLegalID "0" is stored as
								// USERTYPE_NOIDCARD; UserType "3" stays "3".
								if( json.getString("UserType").equals("1") || json.getString("UserType").equals("2")){
									if( "0".equals(json.getString("IsLegalID")) ){
										userInfo.setUserType(UserSystemActivity.USERTYPE_NOIDCARD);
									}
								}
								// isNull is true for a missing key as well as a JSON null, so
								// either case stores "0".
								if( json.isNull("IsAdult")){
									userInfo.setAdult("0");
								}else{
									userInfo.setAdult(json.getString("IsAdult"));
								}
								
								// This tests the type after the replacement above, so a NOIDCARD
								// user gets the user float window.
								if( userInfo.getUserType().equals(UserSystemActivity.USERTYPE_VISITOR)){
									LogicUtil.replaceVisitorFloatWindow(mContext);
								}else{
									LogicUtil.replaceUserFloatWindow(mContext);
								}
								getInstance().setUserInfo(userInfo);
								LogicUtil.popupWelcomeView(mContext);
								
							} else {
								LogU.d(TAG, "autoLogin callBack else");
								LogicUtil.viewLogin(mContext,"");
							}
						}catch (JSONException e) {
							e.printStackTrace();
							LogicUtil.viewLogin(mContext,"");
						}
					}
				});
			}
		});
	}

	/**
	 * 外部调用此方法进行登出
	 */
	public void logout(){
		if( inited ){
			LogicUtil.manager.dismiss();
			setUserInfo(null);
			if( mLoginCallback != null &&isLogined ){
				mLoginCallback.logout();
				isLogined = false;
			}
			SharedPreferencesUtil.saveValue(mContext, "autoLoginChecked", "nochecked");
			// The hide flag is reset here, as in showFloatWindow, so the float window can be shown
			// again later.
			FloatWindowManager.isHide = false;
		}
	}

	/**
	 * Posts the role data to the RoleData endpoint on a background thread and only logs the reply;
	 * it does not check inited.
	 */
	public void sendGameData(final Map<String, String> data) {
		dispath.async(new CallBack() {
			public void run() {
				JSONObject json = Strings.jsonWithContentsOfURL(mConfig.getApiUrl() + "RoleData", data, "roledata");
				LogU.d(TAG, "sendGameData " + json);
			}
		});
	}
	
	/**
	 * 使用hideFloatWindow时，在游戏内支付接口完成后需要调用showFloatWindow方法，否则浮标会影响游戏交互
	 */
	 public void hideFloatWindow(){
		 if( inited ){
			 FloatWindowManager.isHide = true;
			 LogicUtil.manager.dismiss();
			 // Set to false here; nothing in this class sets it back to true.
			 dismissFloatCircle=false;
		 }
	}
	 
	public void showFloatWindow(){
		 if( inited ){
			 FloatWindowManager.isHide = false;
			 LogicUtil.manager.show();
		 }
	}

	/**
	 * Returns null only before any instance exists. When LogicUtil.manager is null, each call
	 * builds a new manager that is not stored.
	 */
	public FloatWindowManager getFloatWindowManager(){
		if( mInstance == null ){
			return null;
		} else {
			return LogicUtil.manager == null ? new FloatWindowManager(mContext) : LogicUtil.manager;
		}
	}
	/**
	 * SDK在游戏方调用自己的start方法时判断是否需要打开登录窗口
	 * 在游戏Activity中的onStart()调用
	 */
	public void onStart(){
		// A closePageNum of "0", the default, means there is no page to reopen; any other value is
		// passed to viewLogin as the page to open.
		String closePageNum = SharedPreferencesUtil.getValue(mContext, "closePageNum", "0");
		if( !"0".equals(closePageNum) ){
			if ("2".equals(closePageNum)) {
				SharedPreferencesUtil.getValue(mContext, "close_username","0");
				SharedPreferencesUtil.getValue(mContext, "close_password","0");
			}
			LogicUtil.viewLogin(mContext,closePageNum);
		}
	}
	
	/**
	 * Releases only gp and the float window; the singleton and the stored Activity remain.
	 */
	public void onDestory(){
		if( mInstance != null ){
			if( gp != null ){
				gp.onDestroy();
			}
			if( LogicUtil.manager != null ){
				LogicUtil.manager.dismiss();
			}
		}
	}

	public Context getContext() {
		return mContext;
	}
	public UniuConfigBean getConfig(){
		return this.mConfig;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
