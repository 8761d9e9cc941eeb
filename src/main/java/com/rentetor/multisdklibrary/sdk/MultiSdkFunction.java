/*
 * Singleton gateway for game-facing actions (login, logout, role data, payment, extension calls
 * and the back key) that delegates to an IFunction component built by ReflectFactory. init creates
 * the component once. Each action is then posted to the main thread through MultiSDK.runMainThread
 * and is skipped while the component is null. pay first validates its parameters, and reports
 * problems with a log line and a toast instead of calling the component. MultiSDK.init calls init
 * after it has initialised ReflectFactory.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.multisdklibrary.sdk.utils.StringUtils;

public class MultiSdkFunction {

	private IFunction iFunction;
	private static MultiSdkFunction instance;

	public static MultiSdkFunction getInstance() {
		if (instance == null) {
			instance = new MultiSdkFunction();
		}
		return instance;
	}

	/**
	 * Because of the null check, repeated calls keep the first component; if the factory returned
	 * null, a later call tries again.
	 */
	public void init() {
		if (iFunction == null) {
			iFunction = (IFunction) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_TIMEFUNCTION);
			Log.e("MultiSDK",iFunction+"MultiSDK初始化");
		}
	}

	public void login(final Activity activity, final String locale) {
		if (iFunction != null) {
			MultiSDK.getInstance().runMainThread(new Runnable() {

				@Override
				public void run() {
					Log.e("MultiSDK",iFunction+"MultiSDK登录");
					iFunction.login(locale);
				}
			});

		}
	}

	public void logout(Activity activity) {
		if (iFunction != null) {
			Log.e("MultiSDK","logout1");
			MultiSDK.getInstance().runMainThread(new Runnable() {

				@Override
				public void run() {
					iFunction.logout();
					Log.e("MultiSDK","logout2");
				}

			});

		}
	}

	public void submitData(final int event,
			final RoleInfoBean rib, final Activity activity) {
		if (iFunction != null) {
			MultiSDK.getInstance().runMainThread(new Runnable() {
				@Override
				public void run() {
					iFunction.submitData(event, rib);
				}
			});
		}
	}

	/**
	 * Validation runs on the calling thread and stops at the first failure: null params, empty
	 * money, money that is not an int, or money of zero or less. Money must be a whole-number
	 * string. For example, "600" passes, "6.00" or "99999999999" throws NumberFormatException and
	 * shows the not-a-number toast, and "0" shows the must-be-positive toast. The toasts use the
	 * activity stored by MultiSDK as their context.
	 */
	public void pay(final PayParams payParams) {
		if(payParams==null){
			Log.e("MultiSDK","payParams is empty");
			Toast.makeText(MultiSDK.getInstance().getContext(), "支付参数不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(payParams.getMoney())){
			Log.e("MultiSDK","money is empty");
			Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额不能为空", Toast.LENGTH_SHORT).show();
		}else{
			try{
				int money = Integer.parseInt(payParams.getMoney());
				if(money<=0){
					Log.e("MultiSDK","money <=0");
					Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须大于0", Toast.LENGTH_SHORT).show();
				}else{
					MultiSDK.getInstance().runMainThread(new Runnable() {
						@Override
						public void run() {
							Log.e("MultiSDK","begin Pay");
							// Checked here rather than before posting, so valid params are posted
							// even when there is no component and are then dropped when the
							// runnable runs.
							if (iFunction != null) {
								iFunction.pay(payParams);
							}
						}
					});
					
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
				Log.e("MultiSDK","money is not number");
				Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须为数字", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Returns false until init has produced a component; after that, the component decides.
	 * MultiSDK.onKeyDown uses this check for "exit".
	 */
	public boolean isFunctionSupport(String funName) {
	       if(iFunction == null){
	            return false;
	        }else{
	        	return iFunction.isFuncitonSupport(funName);
	        }    
		
	}
	
	public void extFunction(final String extStr) {
		if (iFunction != null) {
			MultiSDK.getInstance().runMainThread(new Runnable() {

				@Override
				public void run() {
					iFunction.extFunction(extStr);

				}
			});
		}

	}
	
	public void onKeyBack(){
		if(iFunction != null){
			MultiSDK.getInstance().runMainThread(new Runnable() {
				@Override
				public void run() {
					iFunction.onClickBackKey();
				}
			});
			
		}
	}

}
