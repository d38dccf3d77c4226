package com.cy.jipinhui.fragment;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HomeProtocol;
import com.cy.jipinhui.util.TimeUtils;

/**
 * Holds a strong reference to its fragment and calls it for every message until the fragment
 * leaves its activity; later messages are dropped.
 */
class NineItemsHandler extends Handler {
	final NineItemsFragment fragment;

	NineItemsHandler(NineItemsFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null)
			return;
		switch (msg.what) {
		// what=0 carries the HomeProtocol in obj.
		case 0:
			// 刷新列表，处理请求到的结果对象
			fragment.refreshList();
			HomeProtocol protocol = (HomeProtocol) msg.obj;
			fragment.onHomeDataLoaded(protocol);
			break;
		case 1:
			// 刷新列表，出现错误
			fragment.refreshList();
			fragment.showToast("出现错误，请稍后刷新重试");
			break;
		// what=2 is the delayed reload scheduled by onRefresh and onLoadMore.
		case 2:
			// 延迟刷新
			fragment.loadData(TimeUtils
					.formatDateTimeMillis(System.currentTimeMillis()));
			break;

		default:
			break;
		}
	}
}
