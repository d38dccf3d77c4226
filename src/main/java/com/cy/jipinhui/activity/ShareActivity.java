/*
 * Shows the share layout as a full activity, injecting its views and reporting the page view on
 * creation, with Umeng page start and end calls on resume and pause.
 */
package com.cy.jipinhui.activity;

import android.os.Bundle;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends BaseActivity{
	private static final String TAG = "ShareActivity";
	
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
		setContentView(R.layout.dialog_share);
		
		ViewUtils.inject(this);
		
		JiPinHuiApp.getInstance().reportPage(TAG);
	}
	
	
}
