/*
 * Shows a web page in an embedded WebView, taking the page address, an action bar title and an
 * item id from the launching intent. onCreate reads those extras, sets the title, reports the item
 * id to the application, then configures and loads the WebView. The two inner clients feed load
 * progress into the progress bar and hide it when a page finishes. Back presses walk the WebView
 * history before closing the screen, and Umeng page start and end calls bracket each resume and
 * pause.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "MyWebActivity";
	private String itemId;
	private String url;
	private String title;
	
	WebView webView;
	
	private ProgressBar progressBar;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myweb);
		
		itemId = this.getIntent().getStringExtra("id");
		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		
		initActionBar();
		
		// The report runs before the WebView is set up, and itemId is null when the intent carried
		// no "id" extra.
		JiPinHuiApp.getInstance().reportItemPage(TAG, itemId);
		
		initWebView();
	}
	
	private void initActionBar() {
		TextView titleTv = (TextView) findViewById(R.id.actionbar_title);
		titleTv.setText(title);
		ImageButton leftButton = (ImageButton) findViewById(R.id.actionbar_btn_left);
		leftButton.setOnClickListener(this);
	}
	
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.myweb_wv);
		
		// With a null or empty url nothing loads and neither client is attached, so the progress
		// bar is never hidden by them.
		if (!TextUtils.isEmpty(url)) {
			WebSettings webSetting = webView.getSettings();
			webSetting.setSaveFormData(false);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setSupportZoom(true);
			webSetting.setDomStorageEnabled(true);
			webSetting.setDatabaseEnabled(true);
			webSetting.setAppCacheEnabled(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);
			
			webView.setWebViewClient(new PageWebViewClient());
			webView.setWebChromeClient(new ProgressChromeClient());
			webView.loadUrl(url);
		}
		
		// Assigned after loadUrl, but the client callbacks run on the UI thread after onCreate
		// returns, so the field is set before they use it.
		progressBar = (ProgressBar) this.findViewById(R.id.myweb_htmlprogessbar);
	}
	
	@Override
	public void onBackPressed() {
		// Step back through the page history before leaving the screen
		if (webView != null && webView.canGoBack()) {
			runOnUiThread(new WebGoBackRunnable(MyWebActivity.this));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The action bar button finishes at once, skipping the WebView history that the system
		// back key walks.
		switch (v.getId()) {
		case R.id.actionbar_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default (false) lets links load inside this WebView instead of handing
			// them elsewhere.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Nothing makes the bar visible again, so later navigations inside the view load
			// without it.
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 is never written to the bar; onPageFinished hides it instead. For example, 35
			// shows as 35, while 100 leaves the bar at its last value.
			if (newProgress!= 100) {
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
