/*
 * Calls the game makes into an SDK: login, role data per event type, payment, logout, back-key
 * exit, an extension call and a support check by function code.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import com.rentetor.multisdklibrary.sdk.bean.PayParams;
import com.rentetor.multisdklibrary.sdk.bean.RoleInfoBean;

/**
 * 游戏与sdk主要接口
 */
public interface IFunction {
	
	void login(String params);
	
	void submitData(int dataType, RoleInfoBean roleInfo);

	void pay(PayParams params);
	
	void extFunction(String params);
	
	void logout();

	void onClickBackKey();//退出游戏接口
	
	boolean isFuncitonSupport(String funcCode);
	
}
