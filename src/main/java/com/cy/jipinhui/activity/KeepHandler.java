/*
 * Updates KeepActivity's favourites list on the UI thread. Messages 0 and 1 end both the loading
 * dialog and the list's loading state before they show data or an error. Message 2 only starts a
 * new list request.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

import java.util.List;

/**
 * KeepActivity handler. what: 0 收藏列表返回数据, 1 请求失败, 2 重新请求（下拉刷新/加载更多）
 */
class KeepHandler extends Handler {

	final KeepActivity activity;

	KeepHandler(KeepActivity keepActivity) {
		activity = keepActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: { // 获取收藏完成
			activity.loadingDialog.dismiss();
			activity.finishLoading();
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			if (protocol.getStatus() == 1) {
				try {
					Object data = protocol.getData();
					// A null data field leaves list null, and updateList is still called with it.
					List<HomeDataInfo> list = null;
					if (data != null)
						list = JSONArray.parseArray(data.toString(), HomeDataInfo.class);
					activity.updateList(list);
				} catch (Exception e) {
					e.printStackTrace();
					activity.showToast("数据异常，请稍后重试");
				}
			} else if (protocol.getStatus() == -1) {
				// 登录已失效
				activity.forceRelogin();
			} else {
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 1: // 获取收藏失败
			activity.loadingDialog.dismiss();
			activity.finishLoading();
			activity.showToast("出现错误，请稍后重试");
			break;
		case 2: // 刷新或加载更多
			// Message 2 leaves the dialog and loading state alone, because a new request is
			// starting and its reply comes back through 0 or 1.
			activity.requestKeepList();
			break;
		default:
			break;
		}
	}
}
