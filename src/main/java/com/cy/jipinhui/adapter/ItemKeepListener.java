/*
 * Each tap reads the saved login flag at click time, so a login made after the row was bound
 * counts, then hands the work to GoodsAdapter.
 */
package com.cy.jipinhui.adapter;

import android.view.View;

import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.util.PrefsUtil;

/**
 * GoodsAdapter的收藏图标点击：未登录时提示登录，未收藏时添加收藏，已收藏时询问是否删除
 */
class ItemKeepListener implements View.OnClickListener
{
	final GoodsAdapter adapter;
	private final HomeDataInfo item;
	private final String iid;

	ItemKeepListener(final GoodsAdapter adapter, final HomeDataInfo item, final String iid)
	{
		this.adapter=adapter;
		this.item=item;
		this.iid=iid;
	}

	@Override
	public void onClick(View v) {
		boolean isLogin = PrefsUtil.getBoolean("loginState", false);
		if (!isLogin) {
			adapter.showLoginRequiredDialog();
		} else if (item.getCostatus() == 0) {
			adapter.addFavorite(iid);
		} else {
			// Any costatus other than 0 counts as kept here, not just 1.
			adapter.showRemoveFavoriteDialog(iid);
		}
	}
}
