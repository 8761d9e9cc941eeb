package com.alterio.sdk.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alterio.sdk.util.CalledByJS;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.LogU;
import com.alterio.sdk.util.PageFinshLisetner;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class BaseWebViewActivity extends Activity {
	public static final String SCHEME = "ddl://";
	public static String TAG = "BaseWebViewActivity";
	private WebView web;
	private WebSettings webSetting;
	public ImageView imgBack;
	private View contentView;
	/**
	 * Holds pending native-to-JS calls in the order they were added; each drain runs every one of
	 * them and then clears the list.
	 */
	private List<PageFinshLisetner> finshLisetners;
	private static final String WWW = "file:///android_asset/www/";
	private final String CERTFILE_PASSWORD = "<CERT_PASSWORD>";//客户证书密码
	private SSLContext sslContext;
	/**
	 * Set by the first onPageFinished and never reset in this class, so from then on
	 * nativeInvokeJS runs its call at once instead of waiting.
	 */
	private boolean pageFinished;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which happens later in
		// setWebView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With no "uri" extra nothing is inflated and web stays null until a subclass calls
		// setWebView; loadUri checks for that.
		String uri = getIntent().getStringExtra("uri");
		finshLisetners = new ArrayList<PageFinshLisetner>(); 
		// sslContext is null on every new instance, so this branch always builds the context and,
		// below API 14, installs its socket factory.
		if (sslContext == null) {
			sslContext = createSSLContext();
			setWebViewSSLCert();
		}
		if (Strings.isNotEmpty(uri))
			setWebView(uri);
	}

	@SuppressLint("NewApi")
	protected void setWebView(String uri) {
		 
		try {
			LogU.d(TAG, "setWebView");
			contentView = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "ddl_contentpage"), null);
			setContentView(contentView);
			web = (WebView) contentView.findViewById(ResourceUtil.getId(this,
					"wv_content"));
			imgBack = (ImageView) contentView.findViewById(ResourceUtil
					.getId(this, "iv_back"));
			imgBack.setOnClickListener(back);
			imgBack.setVisibility(View.GONE);
			setWebSetting();
			web.loadUrl(WWW + uri);
			web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogU.d(TAG, "shouldOverrideUrlLoading");
					// These three action names get the default handling here; they are sent to
					// native code from shouldInterceptRequest instead.
					if (url.contains("setApp") || url.contains("setAutoLoginCheckbox") || url.contains("setAllUsername")) {
						return super.shouldOverrideUrlLoading(view, url);
					}
					return shouldUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					LogU.d(TAG, "onPageFinished");
					// The flag is set before draining so the queued listeners pass the
					// pageFinished check in nativeInvokeJSWhenFinish.
					pageFinished = true;
					nativeInvokeJSWhenFinish();
					// The subclass hook is skipped for any URL that contains "show".
					if(!url.contains("show")){
						pageFinished();
					}
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
					LogU.d(TAG, "onReceivedSslError");
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
					if (url.contains("setApp") || url.contains("setAutoLoginCheckbox") || url.contains("setAllUsername")) {
						// this runs on the WebView's worker thread: the native methods run on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								shouldUrlLoading(url);
							}
						});
					}
					// The request itself is passed on unchanged; only the native call is added on
					// the side.
					return super.shouldInterceptRequest(view,url);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 页面加载完成的回调
	 */
	public void pageFinished(){
		
	}
	
	/**
	 * 加载指定的URI
	 * 
	 * @param uri
	 */
	public void loadUri(String uri) {
		if (web != null)
			web.loadUrl(WWW + uri);
	}

	/**
	 * 解析ddl://协议的url并调用对应的native方法
	 * 
	 * @param url
	 */
	protected boolean shouldUrlLoading(String url) {
		if(url.startsWith("http://ddl//")){
			url = url.replaceFirst("http://ddl//", SCHEME);
		}
		
		String api = null;
		int parmasIndex = -1;
		if(!url.startsWith(SCHEME)){
			return false;
		}else{
			parmasIndex = url.indexOf("?");
			if(parmasIndex == -1){
				api = url.substring(SCHEME.length());
			}else{
				api = url.substring(SCHEME.length(), parmasIndex);
			}
			
			// Every ".json" in the name is removed, not only a trailing one.
			api = api.replace(".json", "");
		}
		
		//对参数进行解析
		Object[] params = null;
		if(parmasIndex != -1){
			try{
				//resolve params
				Map<String, String> paramsMap = getUrlRequestParams(url);
				// Only the values are kept, in URL order, and the keys are dropped, so only a
				// parameter's position matters. A repeated key keeps its first position but takes
				// its last value, which lowers the argument count.
				params = new Object[paramsMap.size()];
				int i = 0;
				for(String key: paramsMap.keySet()){
					String value = paramsMap.get(key);
					params[i] = value;
					i++;
				}
			}catch(UnsupportedEncodingException e){
				// If decoding fails, params stays null and the call is dispatched with no
				// arguments, the same as a URL with no "?".
				e.printStackTrace();
			}
		}
		// This runs even when no method matches, and the URL is reported as handled anyway.
		jsInvokeNative(api, params);
		return true;
	}

	/* 设置浏览器 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebSetting() {
		try {
			webSetting = web.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setLightTouchEnabled(true);
			webSetting.setSupportZoom(false);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setSavePassword(false);
			web.setHapticFeedbackEnabled(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 创建SSLContext实例并使用客户证书进行初始化
	 */
	@SuppressLint("TrulyRandom")
	private SSLContext createSSLContext() {
		SSLContext context = null;
		try {
			// 加载PKCS12格式的客户证书
			KeyStore ks = KeyStore.getInstance("PKCS12","BC");
			// Loads the client certificate from the raw resource ddl_www as PKCS12 through the
			// "BC" provider.
			ks.load(getResources().openRawResource(ResourceUtil.getRawId(this, "ddl_www")),
					CERTFILE_PASSWORD.toCharArray());
			// 初始化密钥库管理器
			String keyManagerFactoryAlgorithm = KeyManagerFactory
					.getDefaultAlgorithm();
			KeyManagerFactory kmf = KeyManagerFactory
					.getInstance(keyManagerFactoryAlgorithm);
			kmf.init(ks, CERTFILE_PASSWORD.toCharArray());
			KeyManager[] keyManagers = kmf.getKeyManagers();
			context = SSLContext.getInstance("TLS");
			// Only key managers are supplied. Passing null for the trust managers makes SSLContext
			// use the default trust managers.
			context.init(keyManagers, null, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when any step above throws.
		return context;
	}

	public boolean setWebViewSSLCert() {
		boolean result = false;
		// On API 14 and above this does nothing and returns false. Below that, it uses reflection
		// to replace the static mSslSocketFactory of android.net.http.HttpsConnection with a
		// factory from a newly built context.
		if (Build.VERSION.SDK_INT < 14) {
			// 利用反射替换系统自带的证书
			try {
				Class<?> sslCertClazz = Class
						.forName("android.net.http.HttpsConnection");
				Field[] fieldArray = sslCertClazz.getDeclaredFields();
				for (Field field : fieldArray) {
					if (field.getName().equals("mSslSocketFactory")) {
						field.setAccessible(true);
						field.set(null, createSSLContext().getSocketFactory());
						result = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * native调用栈顶界面的js方法
	 * @param jsMethodName
	 * @param parmas
	 */
	protected void nativeInvokeJS(final String jsMethodName, final Object... parmas){
		// A null name queues nothing but still drains any calls that are already waiting.
		if(jsMethodName != null){
			setPageFinshListening(new PageFinshLisetner() {
				@Override
				public void pageFinshListening() {
					// Example: ("f", "a") gives javascript:f('a'), ("f", "a", "b") gives
					// javascript:f('a','b'), and an empty array gives javascript:f(). A null array
					// sends nothing.
					if (parmas != null) {
						String url = null;
						StringBuffer buffer = new StringBuffer("javascript:");
						buffer.append(jsMethodName);
						int length = parmas.length;
						if (length == 1) {
							buffer.append("(");
							buffer.append("'" + parmas[0] + "'");
							buffer.append(")");
							url = buffer.toString();
						} else {
							buffer.append("(");
							for (int i = 0; i < length; i++) {
								buffer.append("'" + parmas[i] + "'");
								if (i < length - 1)
									buffer.append(",");
							}
							String buf = buffer.toString();
							buf.substring(0, buf.length() - 2);
							url = buf + ")";
						}
						// The load is posted through web.post, so it runs on the UI thread even
						// when the drain happens on another thread.
						loadUrl(url);
					}
				}
			});
		}
		// Runs the new call now if the page has already finished; otherwise it waits for
		// onPageFinished.
		nativeInvokeJSWhenFinish();
	}
	
	/**
	 * 加载指定的url
	 * @param url
	 */
	private void loadUrl(final String url){
		web.post(new Runnable() {
			@Override
			public void run() {
				web.loadUrl(url);
			}
		});
	}
	
	/***
	 * 在页面加载完成时调用JS方法
	 */
	private void nativeInvokeJSWhenFinish(){
		// Also guards against a call made before onCreate has created the list.
		if(finshLisetners != null && finshLisetners.size() > 0 && pageFinished){		
			for (PageFinshLisetner listLisetner : finshLisetners) {
				listLisetner.pageFinshListening();				
			}
			// Clearing the list after the loop means each listener runs once and is not replayed
			// on later page loads.
			finshLisetners.clear();
		}
	}
	
	/**
	 * 设置页面结束加载的监听
	 * @param pageFinshLisetner
	 */
	public void setPageFinshListening(PageFinshLisetner pageFinshLisetner){
		finshLisetners.add(pageFinshLisetner);
	}
	
	/**
	 * JS调用native方法入口
	 * @param methodName
	 * @param params
	 */
	@CalledByJS
	protected void jsInvokeNative(String methodName, Object... params){
		// getDeclaredMethods sees only methods declared in the given class itself. A method
		// declared in a class between the subclass and this one is therefore never found.
		if(!invoke(this.getClass(), methodName, params)){
			Log.d("Unity", methodName+"-->>>>-------methodName-----");
			if(!invoke(BaseWebViewActivity.class, methodName, params)){
				//invoke failed
				Log.w("Unity", "! -->>" + this.getClass().getName() + " invoke 失败! 方法 \"" + methodName + "\" 没有找到");
			}
		}
		// Every call, matched or not, is followed by a destoryInvokeFrame JS call carrying the
		// method name, queued until the page has finished.
		nativeInvokeJS("destoryInvokeFrame",methodName); 
	}
	
	/**
	 * 从指定对象中找到标记了@CalledByJS的指定方法并执行(参数个数相同的才算成功)
	 * @param clazz
	 * @param methodName
	 * @param params
	 * @return
	 */
	@CalledByJS
	private boolean invoke(Class<?> clazz, String methodName, Object... params){
		boolean invokeSuccess = false;
		// Every same-named annotated method with the right argument count is invoked, so two such
		// overloads would both run. Their return values are discarded.
		Method[] methods = clazz.getDeclaredMethods();
		for(Method method: methods){
			if(method.getName().equals(methodName) && method.isAnnotationPresent(CalledByJS.class)){
				Class[] parameTypes = method.getParameterTypes();
				try {	
					// With params null, each matching method is called with no arguments; one that
					// takes parameters throws, is logged and does not count. All arguments are
					// Strings, so a non-String parameter also throws and is caught.
					if (params != null && parameTypes != null) {
						if (parameTypes.length != params.length) {
							continue;
						}
						method.invoke(this, params);
					} else {
						Log.d("Unity", "methodName------------>"+methodName);
						method.invoke(this);
					}
					// invokeSuccess is never reset, so a single successful overload makes the
					// whole lookup succeed.
					invokeSuccess = true;
					Log.i("Unity", "-->>" + this.getClass().getName() + " invoke: " + methodName + " ok");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("Unity", "-->>" + this.getClass().getName() + " invoke: " + methodName + " exception!!!");
				}
			}
		}
		return invokeSuccess;
	}
	
	/**
	 * 关闭当前打开的页面
	 */
	@CalledByJS
	public void close(){
		LoadingDialog.hideLoading();
		this.finish();
	}
	
	/**
	 * 获取ddl://和url的参数列表
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private  Map<String, String> getUrlRequestParams(String url)
			throws UnsupportedEncodingException {
		
		// LinkedHashMap keeps first-insertion order, which shouldUrlLoading relies on for argument
		// positions.
		Map<String, String> params = new LinkedHashMap<String, String>();  
		
		//单纯的url?后面的参数
		int index = url.indexOf("?");
		String paramsStr = url.substring(index+1, url.length());
		
		String param[] = paramsStr.split("&");   
		for (int i = 0; i < param.length; i++) {
			// Each pair is decoded before it is split on the first "=". So "a=x%3Dy" becomes key a
			// with value "x=y", and a bare "flag" becomes key flag with value "".
			String[] p = URLDecoder.decode(param[i], "UTF-8").split("=", 2);
			if (p.length == 1) {
				String key = p[0];
				p = new String[2];
				p[0] = key;
				p[1] = "";
			}
			params.put(p[0], p[1]);
		}
		return params;

	}
	
	@CalledByJS
	public void saveValue(String key,String object){ 
		SharedPreferencesUtil.saveValue(this, key, object);
	}
	
	@CalledByJS
	public String getValue(String key,String defValue){ 
		return SharedPreferencesUtil.getValue(this, key, defValue);
	}
	
	@CalledByJS
	public void removeValue(String key){
		SharedPreferencesUtil.removeValue(this, key);
	}
	
	@CalledByJS
	public void showLoading(){
		LoadingDialog.show(this);
	}
	
	@CalledByJS
	public void hideLoading(){
		LoadingDialog.hideLoading();
	}

	@CalledByJS
	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The back image starts hidden by setWebView; clicking it returns to ddlUserManager.html and
	 * hides it again.
	 */
	private View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadUri("ddlUserManager.html");
			imgBack.setVisibility(View.GONE);

		}
	};
}
