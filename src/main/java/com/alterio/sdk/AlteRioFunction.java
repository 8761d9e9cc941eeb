/*
 * Adapts the framework's IFunction calls to the AlteRioSDK singleton. The constructor initialises
 * the SDK from the framework's config, so it comes before any other call here; login, pay,
 * submitData and logout then delegate to the SDK. Outcomes go back through MultiSDK.onResult as a
 * MultiConst code plus a string: a LoginResult string on login success, an empty string on login
 * failure or logout, a JSON object while paying, and the device id for the ad id request.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.util.Log;

import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.callback.PayTdCallback;
import com.alterio.sdk.util.Strings;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.bean.LoginResult;
import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.SDKConfigData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AlteRio渠道插件(类型1)，由框架按plugin_config.xml反射创建。
 * Turns the framework's calls into AlteRioSDK calls and AlteRioSDK's callbacks into MultiConst
 * results. MultiSDK.init loads the config before it builds this class.
 */
public class AlteRioFunction implements IFunction {

	private static final String TAG = "AlteRioFunction";
	/**
	 * Kept only so that extFunction has a Context for the device id.
	 */
	private Activity mActivity;

	public AlteRioFunction(Activity activity) {
		mActivity = activity;
		SDKConfigData config = MultiSDK.getInstance().getConfigData();
		// Debug is on only when the config value is exactly "true"; any other text, or no value,
		// turns it off.
		AlteRioSDK.getInstance().init(activity, config.getString("appId"), config.getString("appKey"),
				"true".equals(config.getString("debug")));
	}

	@Override
	public void login(String params) {
		// A new callback object is built on every login call and handed to the SDK.
		AlteRioSDK.getInstance().login(params, new LoginCallback() {
			@Override
			public void loginSuccess(UserInfo userInfo) {
				// Maps UserInfo onto LoginResult and adds the channel MultiSDK reports as current;
				// the token and email are passed through unchanged.
				MultiSDK.getInstance().onResult(MultiConst.LOGIN_SUC, new LoginResult(userInfo.getUserId(), userInfo.getUserName(),
						MultiSDK.getInstance().getCurrChannel(), userInfo.getToken(), userInfo.getEmail()).toString());
			}

			@Override
			public void loginFailed() {
				MultiSDK.getInstance().onResult(MultiConst.LOGIN_FAIL, "");
			}

			@Override
			public void logout() {
				MultiSDK.getInstance().onResult(MultiConst.LOGOUT_SUC, "");
			}

			@Override
			public void visitorBindSuccess(String userType) {
				// A visitor bind is only logged, and nothing reaches the framework.
				Log.i(TAG, "visitorBindSuccess " + userType);
			}
		});
	}

	/**
	 * 角色数据连同事件类型交给AlteRioSDK.sendGameData，发往账号服务器
	 */
	@Override
	public void submitData(int dataType, RoleInfoBean roleInfo) {
		UserInfo user = AlteRioSDK.getInstance().getUserInfo();
		// HashMap keeps no key order, so sendGameData receives the fields in no fixed order.
		Map<String, String> data = new HashMap<String, String>();
		// With no logged-in user the data is still sent, with UId as an empty string.
		data.put("UId", user == null ? "" : user.getUserId());
		data.put("EventType", String.valueOf(dataType));
		data.put("ServerId", String.valueOf(roleInfo.getServerId()));
		data.put("ServerName", roleInfo.getServerName());
		data.put("RoleId", String.valueOf(roleInfo.getRoleId()));
		data.put("RoleName", roleInfo.getRoleName());
		// Non-string role values pass through String.valueOf, so a level of 35 is sent as "35".
		data.put("RoleLevel", String.valueOf(roleInfo.getRoleLevel()));
		data.put("ProfessionId", roleInfo.getProfessionId());
		data.put("ProfessionName", roleInfo.getPorfessionName());
		data.put("Gender", roleInfo.getGender());
		data.put("Power", String.valueOf(roleInfo.getPower()));
		data.put("VipLevel", String.valueOf(roleInfo.getVipLevel()));
		data.put("BalanceId", String.valueOf(roleInfo.getBalanceId()));
		data.put("BalanceName", roleInfo.getBalanceName());
		data.put("BalanceNum", String.valueOf(roleInfo.getBalanceNum()));
		data.put("PartyId", String.valueOf(roleInfo.getPartyId()));
		data.put("PartyName", roleInfo.getPartyName());
		data.put("PartyRoleId", String.valueOf(roleInfo.getPartyRoleId()));
		data.put("PartyRoleName", roleInfo.getPartyRoleName());
		data.put("ExtString", roleInfo.getExcString());
		AlteRioSDK.getInstance().sendGameData(data);
	}

	@Override
	public void pay(PayParams params) {
		// Only the game's fields are copied here; molPayChannel and googleProductId are left unset
		// on this order.
		OrderInfo order = new OrderInfo();
		order.setCpOrderId(params.getOrderId());
		order.setProductId(params.getProductId());
		order.setProductName(params.getProductName());
		order.setAmount(params.getMoney());
		order.setServerId(params.getServerId());
		order.setAccountId(params.getAccountId());
		order.setRoleId(params.getRoleId());
		order.setDeviceId(params.getDeviceId());
		order.setExtString(params.getExtString());
		// "1"打开MOL支付，其余不打开
		order.setOpenMolPay("1".equals(params.getOpenMolPay()) ? 1 : 0);
		// The callback fires once an order is placed, and its seven strings become one JSON object
		// sent with PAY_ING.
		AlteRioSDK.getInstance().Pay(order, new PayTdCallback() {
			@Override
			public void payTdCall(String orderId, String productId, String amount, String currencyType,
					String productName, String payChannel, String extra) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("orderId", orderId);
					jo.put("productId", productId);
					jo.put("amount", amount);
					jo.put("currencyType", currencyType);
					jo.put("productName", productName);
					jo.put("payChannel", payChannel);
					jo.put("extra", extra);
				} catch (JSONException e) {
					// A failed put is only printed, and whatever was put before it is still sent.
					e.printStackTrace();
				}
				MultiSDK.getInstance().onResult(MultiConst.PAY_ING, jo.toString());
			}
		});
	}

	/**
	 * 获取广告标识：以设备ID回应
	 */
	@Override
	public void extFunction(String params) {
		// The params string is ignored, and the answer is always the device id.
		MultiSDK.getInstance().onResult(MultiConst.GET_ADID, Strings.getDeviceId(mActivity));
	}

	@Override
	public void logout() {
		AlteRioSDK.getInstance().logout();
	}

	/**
	 * AlteRio没有退出框，isFuncitonSupport("exit")为false，返回键由框架打开ReConnectActivity
	 */
	@Override
	public void onClickBackKey() {
	}

	@Override
	public boolean isFuncitonSupport(String funcCode) {
		// Only these five codes give true; "exit" or any other code, including null, gives false.
		return "login".equals(funcCode) || "logout".equals(funcCode) || "pay".equals(funcCode)
				|| "submitData".equals(funcCode) || "extFunction".equals(funcCode);
	}
}
