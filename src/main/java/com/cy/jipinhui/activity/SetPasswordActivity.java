/*
 * Collects and confirms a new password for the phone number passed from the registration step,
 * then registers the account or resets the password depending on the "type" extra. onEnsureClick
 * validates the two fields, keeps the accepted password and posts task 11 (register) or 13
 * (reset). onSuccess and onFailure map each task to a pair of SetPasswordHandler messages, 0/1 for
 * task 11 and 2/3 for task 13, with the even one carrying the parsed reply.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.BytePostTask;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class SetPasswordActivity extends BaseActivity implements ByteCallback{
	private static final String TAG = "SetPasswordActivity";
	
	@ViewInject(R.id.username_tv)
	private TextView usernameTv;
	@ViewInject(R.id.pwd_et)
	private EditText pwdEt;
	@ViewInject(R.id.ensure_pwd_et)
	private EditText ensurePwdEt;
	
	@ViewInject(R.id.ensure_btn)
	private Button ensureBtn;
	
	LoadingDialog loadingDialog;
	
	LocalDataStore dataStore;
	
	String phone = "";
	
	/**
	 * Holds the password of the last request sent; it is set only after every check passes.
	 */
	String password = "";
	
	// 0 = register, 1 = reset forgotten password
	private int type = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SetPasswordHandler(this);
	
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
		setContentView(R.layout.activity_set_pwd);
		
		ViewUtils.inject(this);
		
		loadingDialog = new LoadingDialog(this, "");
		dataStore = new LocalDataStore(this);
		
		// A missing extra leaves phone null, and the label below then reads "账号 : null".
		phone = getIntent().getStringExtra("phone");
		type = getIntent().getIntExtra("type", 0);
		
		usernameTv.setText("账号 : " + phone);
		
		JiPinHuiApp.getInstance().reportPage(TAG);
	}
	
	@OnClick(R.id.ensure_btn)
	public void onEnsureClick(View v) {
		String setPwd = pwdEt.getText().toString();
		String ensurePwd = ensurePwdEt.getText().toString();
		if (StringUtils.isEmpty(setPwd)) {
			showToast("设置密码不能为空");
		} else {
			// Length counts UTF-16 chars: 5 is rejected, 6 through 16 are accepted, 17 is
			// rejected.
			if (setPwd.length() < 6 || setPwd.length() > 16) {
				showToast("密码长度为6-16位");
			} else {
				if (!setPwd.equals(ensurePwd)) {
					showToast("两次输入密码不一致");
				} else {
					password = setPwd;
					// A type other than 0 or 1 passes validation but shows no dialog and sends
					// nothing.
					if (type == 0) {
						loadingDialog.setMessage("注册中，请稍后");
						loadingDialog.show();
						String requestString = ApiInterface.buildRegister(phone, setPwd);
						BytePostTask queryTask = new BytePostTask(11, ApiInterface.REGISTER, requestString.getBytes(), this);
						queryTask.setListener(this);
						JiPinHuiApp.getInstance().execute(queryTask);
					} else if (type == 1){
						loadingDialog.setMessage("重置密码中，请稍后");
						loadingDialog.show();
						// The reset body carries only the password; the phone goes into the URL as
						// the username parameter.
						String requestString = ApiInterface.buildForgetPassword(setPwd);
						// Id 13 must match onSuccess and onFailure, which map it to messages 2 and
						// 3.
						BytePostTask queryTask = new BytePostTask(13, ApiInterface.FORGET_PASSWORD + "&username=" + phone, requestString.getBytes(), this);
						queryTask.setListener(this);
						JiPinHuiApp.getInstance().execute(queryTask);
					}
				}
			}
		}
	}
	
	@OnClick(R.id.actionbar_btn_left)
	public void onGoBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(TaskStatus taskStatus, int taskId, byte[] body) {
		if (taskId == 11) {
			if (body != null) {
				try {
        			// Message 0 carries the parsed register reply; a null body or parse exception
        			// becomes message 1.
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
		} else if (taskId == 13) {
			if (body != null) {
				try {
        			Message msg = handler.obtainMessage(2);
	            	msg.obj = JsonHelper.parseProtocol(new String(body));
	        		handler.sendMessage(msg);
	        	} catch (Exception e) {
	        		handler.sendEmptyMessage(3);
	        		e.printStackTrace();
	        	}
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void onFailure(TaskStatus taskStatus, int taskId, Exception e) {
		if (taskId == 11) {
			handler.sendEmptyMessage(1);
		} else if (taskId == 13) {
			handler.sendEmptyMessage(3);
		}
		// Unlike onSuccess, the trace is printed for any task id, including ones not handled
		// above.
		e.printStackTrace();
	}
}
