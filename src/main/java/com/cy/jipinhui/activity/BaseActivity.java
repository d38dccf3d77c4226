/*
 * Base class for the app's screens. On create it records the display size in pixels. Through the
 * lifecycle it registers itself with the shared ActivityCollector and reports each resume, pause,
 * stop and destroy to it, which lets cleanupScreen finish every collected activity at once. It
 * also offers toast helpers, keyboard hiding, and a forced re-login that clears the stored login
 * flag and uid before asking the user to log in again.
 */
package com.cy.jipinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cy.jipinhui.ActivityCollector;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.ConfirmDialog;

public class BaseActivity extends Activity {

	// 屏幕宽度，在布局中可以根据此属性动态设置相应的属性
	protected int screenWidth;
	// 屏幕高度
	protected int screenHeight;

	// activity session manager
	final ActivityCollector activityCollector = ActivityCollector.getInstance();

	
	@Override
	protected void onStart() {
		super.onStart();
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		// 注册activity，方便退出
		activityCollector.addFinishableActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback runs super first, then reports to activityCollector.
		activityCollector.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityCollector.onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityCollector.onActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityCollector.onActivityDestroy(this);
	}

	/**
	 * 隐藏键盘并结束所有activity
	 */
	protected void cleanupScreen() {
		// The keyboard is hidden first, while this activity's focused view and its window token
		// are still available; finishAll then closes the collected activities.
		hideKeyboard();

		activityCollector.finishAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 读取设备屏幕像素信息
		DisplayMetrics dm = new DisplayMetrics();
		// In the subclasses shown, super.onCreate runs before setContentView, so screenWidth and
		// screenHeight are filled in before any layout code reads them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	protected void showToast(int tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	protected void showToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	protected void forceRelogin() {
		// The login flag and uid are cleared before the dialog appears, so the stored session is
		// gone even if the user picks 取消.
		PrefsUtil.putBoolean("loginState", false);
		PrefsUtil.putString("uid", "");

		ConfirmDialog.build(this, "提示", "长时间未登录，请重新登录", "取消",
				new DismissDialogListener(this), "设置",
				new LoginRedirectDialogListener(this)).show();
	}

	/**
	 * 隐藏屏幕键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		// 没有获得焦点的view时无需隐藏
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
