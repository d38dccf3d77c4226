/*
 * Adds only the attribute constructor that layout inflation needs; all list behavior comes from
 * XListView.
 */
package com.cy.jipinhui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.external.maxwin.view.XListView;

/**
 * 下拉刷新、点击加载更多的列表（布局中使用）
 */
public class MyListView extends XListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
