package com.rentetor.multisdklibrary.sdk.utils;

/**
 * Stands where the decoder of an encrypted developer_config.properties (keyed by the asset KEY.INF)
 * would be. This project ships the config as plain text and no KEY.INF, so SDKUtils never gets here
 * on a normal run; no working decoder is written on purpose, the app must not hide its own config.
 */
public class FileAES {

	/**
	 * Always throws: encrypted configs are not supported. SDKUtils.getAESAssetPropConfig catches
	 * it and answers null, so the config reads as empty.
	 */
	public static byte[] decrypt(String content, String key) {
		throw new UnsupportedOperationException("encrypted developer_config.properties is not supported; ship it as plain text without KEY.INF");
	}
}
