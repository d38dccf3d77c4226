/*
 * Shows the about page: onCreate injects the views, fills in the title and the version text, and
 * reports the visit. onResume and onPause pair the analytics page start and end under TAG.
 */
package com.cy.jipinhui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private static final String TAG = "AboutActivity";

	@ViewInject(R.id.actionbar_title)
	private TextView titleTv;
	@ViewInject(R.id.version_tv)
	private TextView versionTv;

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
		setContentView(R.layout.activity_about);

		// Injection must come after setContentView and before titleTv or versionTv is used,
		// because the annotated fields stay null until it runs.
		ViewUtils.inject(this);

		titleTv.setText("关于我们");
		versionTv.setText("版本号：" + getVersionName());

		JiPinHuiApp.getInstance().reportPage(TAG);
	}

	/**
	 * 读取当前版本名称，读取失败时返回"1.0"
	 */
	private String getVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package has no version name, the method also falls through to the "1.0"
			// default.
			if (info.versionName != null)
				return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	@OnClick(R.id.actionbar_btn_left)
	public void onGoBackClick(View v) {
		finish();
	}
}
