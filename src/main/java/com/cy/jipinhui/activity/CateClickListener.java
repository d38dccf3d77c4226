/*
 * Each category entry in the main reside menu gets its own instance holding one category. A click
 * closes the menu if it is open, then starts the category detail page with that category as the
 * "cate" extra. The detail page is launched from MainActivity, not from the menu view.
 */
package com.cy.jipinhui.activity;

import android.content.Intent;
import android.view.View;

import com.cy.jipinhui.protocol.CateDataInfo;
import com.special.ResideMenu.ResideMenu;

/**
 * 品类菜单项点击：关闭菜单并打开该分类的详情页
 */
class CateClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final CateDataInfo category;

	CateClickListener(MainActivity mainActivity, CateDataInfo category) {
		activity = mainActivity;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		ResideMenu resideMenu = activity.getResideMenu();
		if (resideMenu.isOpened())
			resideMenu.closeMenu();

		Intent intent = new Intent(activity, MenuDetailActivity.class);
		// MenuDetailActivity reads the category back with getSerializableExtra("cate").
		intent.putExtra("cate", category);
		activity.startActivity(intent);
	}
}
