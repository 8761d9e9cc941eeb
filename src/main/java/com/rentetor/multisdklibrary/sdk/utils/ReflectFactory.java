/*
 * Builds SDK plugin objects by reflection from class names listed in the plugin_config.xml asset.
 * init parses that asset into a map from plugin type to class name and keeps the context.
 * initComponent later looks up a type and instantiates its class. getSDKConfigData reads
 * developer_config.properties through the same stored context, so init must run before either of
 * them. One shared instance is handed out by getInstance.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.rentetor.multisdklibrary.sdk.MultiSDK;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 打包插件(反射)工厂类
 */
public class ReflectFactory {

    /**
     * Set by init; getSDKConfigData reads assets through it.
     */
    private Context context;
    /** 映射表 */
    private Map<Integer,String> mPluginConfigMap = new HashMap<Integer,String>();
    
    /**
     * Created lazily on the first getInstance call.
     */
    private static ReflectFactory mInstance;
    
    private ReflectFactory(){}

    /**
     * @desc 获取反射类单例
     * @return
     */
    public static ReflectFactory getInstance(){
    	 if(mInstance == null){
    	    mInstance = new ReflectFactory();
         }
         return mInstance;
     }

    /**
     * @desc 实例化反射类
     * @param id 当前反射组件ID
     * @return 反射组件类
     */
     public Object initComponent(int id) {
         // Returns null when the type is not configured, when the class cannot be loaded, or when
         // the matching constructor is missing or throws, so callers must check for null.
         boolean isSuccess = true;
         Object componentObj = null;
         if (!isContainClass(id)) {
        	 isSuccess = false;
        	 Log.e("MultiSDK", "The config of the MultiSDK is not support plugin type:"+id);
         }

         String value = null;
         if(isSuccess){
        	 value = getMapValue(id);
        	 Log.e("initComponent", value);
         }
         if (isSuccess) {
             try {
            		 Class<?> clsCallBack = Class.forName(value);
            		 // 类型4和2使用无参构造，其余传入Activity
            		 if(id == MultiSDK.TYPE_APPLICATION){
            			 componentObj = clsCallBack.getDeclaredConstructor().newInstance();
            		 }
            		 else{
            			 if(id == MultiSDK.TYPE_ACTIVITY){
                     componentObj = clsCallBack.getDeclaredConstructor().newInstance();
            			 }
            			 else{
                     // All other plugin types must declare a constructor taking an Activity, and
                     // it receives the context held by MultiSDK.
                     componentObj = clsCallBack.getDeclaredConstructor(Activity.class).newInstance(MultiSDK.getInstance().getContext());
            			 }
            		 }
             } catch (ClassNotFoundException e) {
                 e.printStackTrace();
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
         return componentObj;
     }

     /**
      * @desc 检查存储类型
      * @param id 存储类型ID
      * @return 是否包含引用类文件类
      */
     private boolean isContainClass(int id) {
         return mPluginConfigMap.containsKey(id);
     }

     /**
      * @desc 根据类型ID获得反射类名
      * @param key 存储KEY
      * @return mPluginConfigMap.get(key)
      */
     private String getMapValue(int key){
         return mPluginConfigMap.get(key);
     }

     /**
      * @desc 框架初始化
      * @param ctx Context
      */
    public void init(Context ctx){
    	this.context=ctx;
    	// 获取配置文件信息
        String xmlStr = SDKUtils.getAssetConfigs(ctx, "plugin_config.xml");
        // A missing or unreadable asset leaves the map unchanged, so initComponent finds no
        // configured types after a first failed init.
        if (StringUtils.isEmpty(xmlStr)) {
            Log.e("ReflectFactory", "获取SDK反射配置类文件plugin_config.xml失败");
        } else {
            XmlPullParser xmlParser = Xml.newPullParser();
            try {
                xmlParser.setInput(new StringReader(xmlStr));
                int evtType = xmlParser.getEventType();
                // Accumulates every third-party SDK class name seen in this parse, each prefixed
                // with a comma.
                String receivers = "";
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlPullParser.START_TAG:
                            String tag = xmlParser.getName();
                            if ("plugin".equals(tag)) {
                                // Attributes are read by position, not by name: the first must be
                                // the class name and the second the numeric type. A non-numeric
                                // type throws NumberFormatException, which is not caught here and
                                // aborts init.
                                String name = xmlParser.getAttributeValue(0);
                                int type = Integer.parseInt(xmlParser.getAttributeValue(1));
                                // 类型3可配置多个，以逗号拼接
                                if(type==MultiSDK.TYPE_Third_SDK){
                                	// Example: plugins A then B of this type store "A" and then
                                	// "A,B", because substring(1) drops the leading comma of
                                	// ",A,B".
                                	if(!mPluginConfigMap.containsKey(type)){
                                		receivers+=","+name;
                                		mPluginConfigMap.put(type, name);
                                	}else{
                                		receivers+=","+name;
                                		mPluginConfigMap.put(type, receivers.substring(1));
                                	}
                                }else{
                                     // For any other type, a later entry replaces an earlier one.
                                     mPluginConfigMap.put(type, name);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Only START_TAG events matter; text, end tags and other events are stepped
                    // over.
                    evtType = xmlParser.next();
                }
                Log.e("MultiThirdSdk", "map值："+mPluginConfigMap);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @desc SDK开发者初始化配置文件 1:使用带秘钥的账号对象;2:不带秘钥的账号对象
     * @return SDKConfigData对象(可根据key获取对应value)
     */
    public SDKConfigData getSDKConfigData(){
    	Map<String, String> config;	
    	/********支持有key或者无key两种方式******/
    	String key=SDKUtils.getKey(this.context);
    	// An empty key means KEY.INF is absent or empty, so the properties are read as plain text;
    	// otherwise the file is decrypted with that key first.
    	if(StringUtils.isEmpty(key)){
    		config = SDKUtils.getAssetPropConfig(this.context, "developer_config.properties");
       }else{
    	         config = SDKUtils.getAESAssetPropConfig(this.context, "developer_config.properties",key);
       }			
    	
        return new SDKConfigData(config);
    }
}
