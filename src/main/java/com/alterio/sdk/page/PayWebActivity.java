/*
 * Shows the payment page named by the "url" extra in a WebView with JavaScript enabled, keeping
 * every link inside that view. The back key is ignored, so the close image is the way out of this
 * screen.
 */
package com.alterio.sdk.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alterio.sdk.util.ResourceUtil;

public class PayWebActivity extends Activity {
	private ImageView ivPayWebClose;
	private WebView wvPayWebContent;
	private boolean paySuc = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "ddl_pay_web"));
		Bundle b = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity has to be started with extras
		// that hold "url".
		String url = b.getString("url");
		
		ivPayWebClose = (ImageView)findViewById(ResourceUtil.getId(
				PayWebActivity.this, "iv_payweb_close"));
		ivPayWebClose.setOnClickListener(close);
		
		wvPayWebContent = (WebView)findViewById(ResourceUtil.getId(
				PayWebActivity.this, "wv_payweb_content"));
		WebSettings webSettings = wvPayWebContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wvPayWebContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wvPayWebContent.loadUrl(url);
	}
	
	/**
	 * Back presses are swallowed without calling super, so back never closes this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private View.OnClickListener close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PayWebActivity.this.finish();
		}
	};
}
