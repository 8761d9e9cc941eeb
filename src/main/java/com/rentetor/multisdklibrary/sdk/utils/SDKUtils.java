/*
 * Static helpers that work through an Android Context: they read asset files as text, as a plain
 * properties map or as an AES-decrypted properties map. They also report network availability,
 * manifest meta-data, the app version code, the telephony device ID and the key from the KEY.INF
 * asset. The asset readers catch every exception and return null, so callers must handle a null
 * result. ReflectFactory pairs getKey with the two properties readers to choose how developer
 * settings are loaded.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * SDK工具类
 */
public class SDKUtils {

	/**
	 * @desc 获取asset目录下文件内容
	 * @param context
	 * @param assetsFile 文件名字
	 * @return 文本字符串
	 */
	public static String getAssetConfigs(Context context, String assetsFile) {

		// Lines are joined without separators, so line breaks are lost; a missing asset or read
		// error returns null.
		InputStreamReader inputStreamReader = null;
		BufferedReader bufReader = null;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets().open(assetsFile));
			bufReader = new BufferedReader(inputStreamReader);
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = bufReader.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Closing the BufferedReader also closes the wrapped reader, so the second close has
			// no further effect.
			if (null != bufReader)
			{
				try
				{
					bufReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != inputStreamReader)
			{
				try
				{
					inputStreamReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	* @desc 获取asset目录下文件的資訊
	* @param context
	* @param assetsPropertiesFile 文件名字
	* @return 文件信息哈希表
	*/
	@SuppressLint("NewApi")
	public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile)
	{
		InputStreamReader inputStreamReader = null;
		BufferedReader bufReader = null;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile));
			bufReader = new BufferedReader(inputStreamReader);
			// Properties.load handles comments, escapes and continuation lines before the map is
			// built.
			Properties pro =new Properties();
			pro.load(bufReader);
		    Map<String,String> _map = new HashMap<String,String>();
			// Keys and values are trimmed before they are stored.
			Iterator<String> name = pro.stringPropertyNames().iterator();
			while(name.hasNext())
			{
				String _key = name.next().trim();
				String _value = pro.getProperty(_key).trim();
				if(!_map.containsKey(_key)){
					_map.put(_key, _value);
				}
			}
			// An empty asset gives an empty map, not null.
			return _map;
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			if (null != bufReader)
			{
				try
				{
					bufReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != inputStreamReader)
			{
				try
				{
					inputStreamReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	public static Map<String,String> getAESAssetPropConfig(Context context, String assetsPropertiesFile,String psd)//密钥
	{
		InputStreamReader inputStreamReader = null;
		BufferedReader bufReader = null;
		
		try
		{
		    inputStreamReader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile));
			bufReader = new BufferedReader(inputStreamReader);
			String str = "";
			StringBuffer buffer = new StringBuffer();
			while ((str = bufReader.readLine()) !=null )
			{
				buffer.append(str);
			}
			String xStr = buffer.toString();
			// The whole file is treated as one ciphertext string: its lines are concatenated
			// before decryption with psd.
			byte[] properties = FileAES.decrypt(xStr, psd);//密钥解密
			// Decoded with the platform default charset.
			String proconfig = new String(properties);//所有的配置信息

			// Decrypting to empty text yields null, the same result as a failure.
			if(StringUtils.isEmpty(proconfig))
			{
				return null;
			}
			Properties pro =new Properties();
			pro.load(new StringReader(proconfig));
			Map<String, String> _map = new HashMap<String, String>();
			Iterator<String> name = pro.stringPropertyNames().iterator();
			while(name.hasNext())
			{
				String _key = name.next().trim();
				String _value = pro.getProperty(_key).trim();
				if(!_map.containsKey(_key))
				{
					_map.put(_key, _value);
				}
			}		
			return _map;
						
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if (null != bufReader)
			{
				try
				{
					bufReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != inputStreamReader)
			{
				try
				{
					inputStreamReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}



	/**
	 * @desc 检测网络是否可用
	 * @param atx Activity
	 * @return true可用，false不可用 
	 */
	public static boolean isNetworkAvailable(Activity atx) {
		boolean flag = false;
		try {
			// Returns false when there is no active network or when the lookup throws.
			ConnectivityManager cwjManager = (ConnectivityManager) atx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null) {
				flag = info.isAvailable();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * @desc 获得配置在AndroidManifest的键值
	 * @param key 键
	 * @return 值
	 */
	public static String getMetaData(Context mContext,String key){
		String value="";
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName=mContext.getPackageName();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName,  PackageManager.GET_META_DATA);
			// A missing key, a null meta-data bundle or a non-string value all yield the empty
			// string, the last two through the caught exception.
			if(appInfo!=null&&appInfo.metaData.containsKey(key)){
				value = (String) appInfo.metaData.get(key);
			}
		}catch (Exception e){
			e.printStackTrace();
			value = "";
		}
		return value;
	}
	
	/**
	 * @desc 得到app的version
	 * @param context Context
	 * @return 版本号versionCode
	 */
	public static int getVersionCode(Context context){
		// Stays 0 if the package cannot be found.
		int versionCode=0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * @desc 获取手机的设备ID
	 * @param context Context
	 * @return 设备ID
	 */
	public static String getDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A SecurityException from this platform call is not caught and reaches the caller.
		String deviceId=tm.getDeviceId();
		return deviceId;
	}

	/**
	 * @desc 获取秘钥文件信息
	 * @param context Context
	 * @return 信息
	 */
	public static String getKey(Context context){
		// Returns the text of the KEY.INF asset with line breaks removed, or the empty string when
		// that file is absent or reading fails.
		BufferedReader bufReader=null;
		AssetManager am=context.getAssets();
		String key="";
		try {	
			 // Only the asset root is listed, so KEY.INF must sit at the top level of assets, and
			 // the name match is case-sensitive.
			 String[] files=am.list("");				
	            for(int i=0;i<files.length;i++){
		    	   if(files[i].equals("KEY.INF")){
		 			  bufReader=new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("KEY.INF")));		    		  
		 			  break;
		 		 }			 	
            }	           
            // 没有秘钥文件时返回空字符串
            if (bufReader != null) {
                String line;
                while ((line = bufReader.readLine()) != null) {
					key+=line;
				}
            }
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bufReader!=null){
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return key;
	}
}
