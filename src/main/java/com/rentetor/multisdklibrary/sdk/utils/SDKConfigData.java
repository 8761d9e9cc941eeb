package com.rentetor.multisdklibrary.sdk.utils;

import java.util.Map;

/**
 * 开发者配置(developer_config.properties)的键值。
 * The map may be null when the config could not be read; then no key is contained.
 */
public class SDKConfigData {

	private Map<String, String> configs;

	public SDKConfigData(Map<String, String> configs) {
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs != null && configs.containsKey(key);
	}

	/**
	 * @return the value, or null when the key is not in the config
	 */
	public String getString(String key) {
		return contains(key) ? configs.get(key) : null;
	}
}
