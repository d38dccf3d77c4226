/*
 * Change-password screen. A save click checks the three fields in a fixed order and stops at the
 * first failure with a toast. When all checks pass, it keeps the new password in pendingPassword,
 * shows the loading dialog and posts the old and new passwords with the stored uid as task 12. The
 * network callbacks turn the outcome into handler messages: what 0 carries the parsed reply, and
 * what 1 covers a null body, a parse error or a failed request. The reply is then handled through
 * ChangePasswordHandler rather than in the callback.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordActivity extends BaseActivity implements
		ByteCallback {

	private static final String TAG = "ChangePasswordActivity";
	@ViewInject(R.id.old_pwd_et)
	private EditText oldPasswordEdit;
	@ViewInject(R.id.new_pwd_et)
	private EditText newPasswordEdit;
	@ViewInject(R.id.ensure_pwd_et)
	private EditText confirmPasswordEdit;

	LocalDataStore userStore;

	@SuppressLint("HandlerLeak")
	Handler handler = new ChangePasswordHandler(this);
	String pendingPassword = "";

	LoadingDialog loadingDialog;

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing uses TAG, opened here and closed in onPause, so the two calls must
		// stay paired.
		com.umeng.analytics.MobclickAgent.onPageStart(TAG);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TAG);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
		loadingDialog = new LoadingDialog(this, "");
		userStore = new LocalDataStore(this);
		
		JiPinHuiApp.getInstance().reportPage(TAG);
	}

	/**
	 * 当点击“保存”按钮时，验证用户输入信息,若通过验证，则发送请求保存修改
	 */
	@OnClick(R.id.save)
	public void onSaveClick(View view) {

		// 验证旧密码为空
		String oldPwd = oldPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(oldPwd)) {
			showToast(R.string.old_pwd_not_null);
			return;
		}

		// 验证新密码
		String newPwd = newPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(newPwd)) {
			showToast(R.string.new_pwd_not_null);
			return;
		}

		// 验证密码长度
		if (newPwd.length() < 6 || newPwd.length() > 16) {
			showToast(R.string.pwd_length);
			return;
		}

		// 验证新密码确认
		String ensurePwd = confirmPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(ensurePwd)) {
			showToast(R.string.ensure_pwd_not_null);
			return;
		}

		// 验证两次密码正确输入
		if (!(newPwd.equals(ensurePwd))) {
			showToast(R.string.two_input_pwd_change);
			return;
		}

		// 显示加载对话框
		pendingPassword = newPwd;
		loadingDialog.setMessage(getResources().getString(R.string.change_pwd_loading));
		loadingDialog.show();

		List<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
		reqParams.add(new BasicNameValuePair("oldpassword", oldPwd));
		reqParams.add(new BasicNameValuePair("password", newPwd));
		reqParams.add(new BasicNameValuePair("id", PrefsUtil.getString("uid")));

		// Task id 12 is what onSuccess and onFailure switch on; any other id is ignored there.
		FormPostTask task = new FormPostTask(12,
				ApiInterface.CHANGE_PASSWORD,
				reqParams, this);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);

	}

	/**
	 * 点击修改密码中的“返回”按钮
	 */
	@OnClick(R.id.action_bar_go_back)
	public void onGoBackClick(View view) {
		finish();
	}

	@Override
	public void onSuccess(TaskStatus taskStatus, int taskId, byte[] response) {
		switch (taskId) {
		case 12: {
			if (response != null) {
				try {
					// Bytes are decoded with the platform default charset, which is UTF-8 on
					// Android.
					String json = new String(response);
					Message msg = handler.obtainMessage(0);
					msg.obj = JsonHelper.parseProtocol(json);

					handler.sendMessage(msg);
				} catch (Exception e) {
					// A parse failure is reported the same way as a null body or a failed request,
					// as message 1.
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			} else {
				handler.sendEmptyMessage(1);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus taskStatus, int taskId,
			Exception exception) {
		switch (taskId) {
		case 12:
			handler.sendEmptyMessage(1);
			exception.printStackTrace();
			break;
		default:
			break;
		}
	}
}
