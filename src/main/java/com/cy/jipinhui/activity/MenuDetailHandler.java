/*
 * Passes MenuDetailActivity's category loading results to the UI thread. Messages 0 and 1 both
 * close the dialog and stop the loading state, then show the HomeProtocol or an error. Message 2
 * starts another loadData.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HomeProtocol;

/**
 * MenuDetailActivity handler. what: 0 分类数据返回（obj为HomeProtocol）, 1 请求失败, 2 重新加载（下拉刷新/加载更多）
 */
class MenuDetailHandler extends Handler {

	final MenuDetailActivity activity;

	MenuDetailHandler(MenuDetailActivity menuDetailActivity) {
		activity = menuDetailActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 加载完成
			activity.loadingDialog.dismiss();
			activity.stopLoading();
			activity.showResult((HomeProtocol) msg.obj);
			break;
		case 1: // 加载失败
			activity.loadingDialog.dismiss();
			activity.stopLoading();
			activity.showToast("获取数据失败，请稍后重试");
			break;
		case 2: // 刷新或加载更多
			// Nothing is closed on message 2, because the new load ends through message 0 or 1.
			activity.loadData();
			break;
		default:
			break;
		}
	}
}
