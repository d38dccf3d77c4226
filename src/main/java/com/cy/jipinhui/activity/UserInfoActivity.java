/*
 * Shows and edits the logged-in user's profile. onCreate reads the user stored locally under the
 * "uid" preference and fills the nickname and phone fields with the nickname locked; the edit icon
 * unlocks it and shows the save button. Saving validates the name and posts it as form field
 * "username" in task 14, whose reply reaches UserInfoHandler as message 0 (parsed) or 1 (no body,
 * parse error or failure). Logout clears only the "loginState" flag and closes the screen.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends BaseActivity implements ByteCallback{
	private static final String TAG = "UserInfoActivity";
	
	@ViewInject(R.id.head_iv)
	private ImageView headIv;
	
	@ViewInject(R.id.nickName_et)
	EditText nickNameEt;
	@ViewInject(R.id.save_nickName_change_btn)
	Button saveNickNameBtn;
	@ViewInject(R.id.nickName_ll)
	LinearLayout nickNameLl;
	
	@ViewInject(R.id.phoneNumber_rl)
	private RelativeLayout phoneNumberRl;
	
	@ViewInject(R.id.phoneNumber_tv)
	private TextView phoneNumberTv;
	
	@ViewInject(R.id.change_password_rl)
	private RelativeLayout changePasswordRl;
	
	LocalDataStore dataStore;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Mirrors the stored name after loading and takes the new name as soon as a save is sent,
	 * before any reply arrives.
	 */
	String nickName = "";
	
	@SuppressLint("HandlerLeak")
	Handler handler = new UserInfoHandler(this);
	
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
		setContentView(R.layout.activity_userinfo);
		
		ViewUtils.inject(this);
		
		loadingDialog = new LoadingDialog(this, "");
		
		dataStore = new LocalDataStore(this);
		
		loadUserInfo();
		
		JiPinHuiApp.getInstance().reportPage(TAG);
	}
	
	private void loadUserInfo() {
		try {
			// A DbException leaves the nickname and phone fields at their layout text.
			UserInfo userInfo = dataStore.getUser(PrefsUtil.getString("uid"));
			nickNameEt.setText(userInfo.getNickName());
			nickName = userInfo.getNickName();
			// Read mode keeps the field disabled with nickNameLl shown; onNickNameClick reverses
			// both and reveals the save button.
			nickNameEt.setEnabled(false);
			nickNameLl.setVisibility(View.VISIBLE);
			
			phoneNumberTv.setText(userInfo.getPhoneNumber());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.change_nickName_iv)
	public void onNickNameClick(View v) {
		// Unlocking here is one-way; nothing in this class locks the field or hides the save
		// button again.
		nickNameLl.setVisibility(View.GONE);
		nickNameEt.setEnabled(true);
		saveNickNameBtn.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.save_nickName_change_btn)
	public void onSaveNickNameClick(View v) {
		String nickNameNew = nickNameEt.getText().toString();
		if (StringUtils.isEmpty(nickNameNew)) {
			showToast("昵称不能为空");
		} else {
			// Length counts UTF-16 chars: 2 is rejected, 3 through 15 are accepted, 16 is
			// rejected.
			if (nickNameNew.length() < 3 || nickNameNew.length() > 15) {
				showToast("昵称长度不能小于3位，大于15位");
			} else {
				loadingDialog.setMessage("修改昵称中，请稍后");
				loadingDialog.show();
				
				nickName = nickNameNew;
				
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				// The new nickname is sent under the form key "username", not "nickname".
				paramsList.add(new BasicNameValuePair("username", nickNameNew));
				// Id 14 must match the checks in onSuccess and onFailure, or the reply is ignored.
				FormPostTask queryTask = new FormPostTask(14, ApiInterface.CHANGE_USERINFO, paramsList, this);
				queryTask.setListener(this);
				JiPinHuiApp.getInstance().execute(queryTask);
				
				// The keyboard is hidden after the request is queued, while the loading dialog is
				// shown.
				hideKeyboard();
			}
		}
	}
	
	
	@OnClick(R.id.change_password_rl)
	public void onChangePasswordClick(View v) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.logout_btn)
	public void onLogoutClick(View v) {
		// Only the flag changes; the stored "uid" and the local user record stay untouched.
		PrefsUtil.putBoolean("loginState", false);
		finish();
	}
	
	@OnClick(R.id.actionbar_btn_left)
	public void onGoBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(TaskStatus taskStatus, int taskId, byte[] body) {
		// Replies for other task ids are ignored.
		if (taskId == 14) {
			if (body != null) {
				try {
        			Message msg = handler.obtainMessage(0);
	            	msg.obj = JsonHelper.parseProtocol(new String(body));
	        		handler.sendMessage(msg);
	        	} catch (Exception e) {
	        		handler.sendEmptyMessage(1);
	        		e.printStackTrace();
	        	}
			} else {
				handler.sendEmptyMessage(1);
			}
		}	
	}

	@Override
	public void onFailure(TaskStatus taskStatus, int taskId, Exception e) {
		if (taskId == 14) {
			handler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
}
