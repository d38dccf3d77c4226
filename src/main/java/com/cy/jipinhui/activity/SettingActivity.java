/*
 * Settings screen with a push notification toggle, a cache clearing action and a manual update
 * check. The toggle state is kept in the "push" preference and mirrored to the Umeng PushAgent;
 * clearing caches shows a dialog and posts message 0 to SettingHandler two seconds later. The
 * update check shows a dialog that only the a(int, o) callback dismisses. onCreate hands this
 * activity to c.a, and onDestroy passes null to it.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.c;
import com.umeng.update.k;
import com.umeng.update.o;

public class SettingActivity extends BaseActivity implements k{
	private static final String TAG = "SettingActivity";
	
	LoadingDialog loadingDialog;
	
	@ViewInject(R.id.message_remind_tb)
	private ToggleButton messageRemindTb;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SettingHandler(this);
	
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
	
	@OnClick(R.id.actionbar_btn_left)
	public void onActionBarGoBackClick(View v) {
		finish();
	}
	
	@OnCompoundButtonCheckedChange(R.id.message_remind_tb)
	public void onPushSwitchChanged(CompoundButton button, boolean isChecked) {
		// The preference is written first so the choice survives restarts; onCreate reads it back
		// with true as the default.
		PrefsUtil.putBoolean("push", isChecked);
		if (isChecked) {
			pushAgent.enable();
		} else {
			pushAgent.disable();
		}
	}
	
	@OnClick(R.id.clear_cache_rl)
	public void onClearCacheClick(View v) {
		loadingDialog.setMessage("清除缓存中，请稍后");
		loadingDialog.show();
		
		ImageLoader.getInstance().clearMemoryCache();
		// Message 0 is posted 2000 ms after these calls return, regardless of how long clearing
		// took.
		ImageLoader.getInstance().clearDiskCache();
		
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@OnClick(R.id.check_update_rl)
	public void onCheckUpdateClick(View v) {
		loadingDialog.setMessage("检测更新中，请稍后");
		loadingDialog.show();
		
		c.c(SettingActivity.this);
	}
	
	/**
	 * Assigned in onCreate before the toggle is set, which matters because setChecked there can
	 * fire onPushSwitchChanged.
	 */
	private PushAgent pushAgent; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		ViewUtils.inject(this);
		
		loadingDialog = new LoadingDialog(this, "");
		
		pushAgent = PushAgent.getInstance(this);
		// The listener is already attached by inject, so a stored true turns the unchecked toggle
		// on and calls pushAgent.enable().
		messageRemindTb.setChecked(PrefsUtil.getBoolean("push", true));
		
		JiPinHuiApp.getInstance().reportPage(TAG);
		
		c.c(false);
		c.d(false);
		c.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		c.d(true);
		c.a(null);
	}

	@Override
	public void a(int updateStatus, o updateInfo) {
		// Every status dismisses the dialog; statuses 0 and 2 also pass updateInfo to c.a, with 2
		// adding a no Wi-Fi warning, while 1 and 3 only show a toast.
		switch (updateStatus) {
        case 0: 
        	loadingDialog.dismiss();
            c.a(SettingActivity.this, updateInfo);
            break;
        case 1: 
        	loadingDialog.dismiss();
            showToast("当前已经是最新版本了哦");
            break;
        case 2: 
        	loadingDialog.dismiss();
        	showToast("没有wifi连接， 请谨慎更新");
            c.a(SettingActivity.this, updateInfo);
            break;
        case 3: 
        	loadingDialog.dismiss();
        	showToast("检测更新超时");
            break;
        default:
        	loadingDialog.dismiss();
        	break;
        }
	}
}
