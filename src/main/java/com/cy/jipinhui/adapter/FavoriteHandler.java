/*
 * Turns the outcomes of adding and deleting favorites into UI updates for a GoodsAdapter. Messages
 * what 0 and 2 carry the server reply for add and delete, and 1 and 3 mark failures. Every message
 * first dismisses the adapter's loading dialog. A reply counts as success when its status is 1 or
 * its message says the item was already in that state. On success, the local store's costatus for
 * msg.arg1 is set to 1 or 0 and the adapter is refilled from the store for its channelId.
 */
package com.cy.jipinhui.adapter;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

import java.util.List;

class FavoriteHandler extends Handler {
	final GoodsAdapter adapter;

	FavoriteHandler(GoodsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.loadingDialog.dismiss();
		switch (msg.what) {
		case 0:// 添加收藏成功
			HttpJsonStatusProtocol addReply = (HttpJsonStatusProtocol) msg.obj;
			if (addReply.getStatus() == 1
					|| "商品已收藏".equals(addReply.getMsg())) {
				try {
					adapter.favoriteStore.updateCostatus(msg.arg1, 1);
					List<HomeDataInfo> homeDataInfos = adapter.favoriteStore
							.getHomeDataList(adapter.channelId);
					adapter.clear();
					adapter.addAll(homeDataInfos);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.showToast("出现错误，请稍后重试");
				}
			} else {
				// A null server message shows as the text "null" here.
				adapter.showToast("" + addReply.getMsg());
			}
			break;

		case 1:// 添加收藏失败
			adapter.showToast("出现错误，请稍后重试");
			break;

		case 2:// 删除收藏成功
			HttpJsonStatusProtocol deleteReply = (HttpJsonStatusProtocol) msg.obj;
			if (deleteReply.getStatus() == 1
					|| "商品已取消收藏".equals(deleteReply.getMsg())) {
				try {
					adapter.favoriteStore.updateCostatus(msg.arg1, 0);
					
					List<HomeDataInfo> homeDataInfos = adapter.favoriteStore
							.getHomeDataList(adapter.channelId);
					adapter.clear();
					adapter.addAll(homeDataInfos);
					adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
					adapter.showToast("出现错误，请稍后重试");
				}
			} else {
				adapter.showToast("" + deleteReply.getMsg());
			}
			break;

		case 3:// 删除收藏失败
			adapter.showToast("出现错误，请稍后重试");
			break;

		default:
			break;
		}
	}
}
