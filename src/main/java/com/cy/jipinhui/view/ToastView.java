package com.cy.jipinhui.view;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示信息
 * 
 * Every shown toast is remembered until cancelAll, so leaving the app removes any that are still
 * on screen.
 */
public class ToastView {

	private static final List<Toast> shownToasts = new ArrayList<Toast>();

	private final Toast toast;

	public ToastView(Context context, String text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * @see Toast#setGravity(int, int, int)
	 */
	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		shownToasts.add(toast);
		toast.show();
	}

	/**
	 * 取消所有显示过的提示
	 */
	public static void cancelAll() {
		for (Toast t : shownToasts) {
			t.cancel();
		}
		shownToasts.clear();
	}
}
