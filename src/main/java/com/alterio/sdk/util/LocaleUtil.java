/*
 * Writes settings onto the AlteRioSDK singleton: the language string exactly as given, and a pay
 * server index read from manifest meta-data through FindDataUtil.
 */
package com.alterio.sdk.util;

import android.content.Context;

import com.alterio.sdk.AlteRioSDK;

/**
 * 语言与支付服务器设置
 */
public class LocaleUtil {

	/** 页面与请求使用的语言参数 */
	public static void changeSdkLanguage(String locale, Context context) {
		AlteRioSDK.getInstance().localeLanguage = locale;
	}

	/** MOL支付服务器由应用的meta-data "PAYSERVER"选择(0..3)，缺省为0 */
	public static void checkPayServerUrl(Context context) {
		AlteRioSDK.getInstance().getConfig().setDebugPayServer(FindDataUtil.getMetaDataIntApplication("PAYSERVER", 0, context));
	}
}
