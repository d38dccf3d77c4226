package com.cy.jipinhui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转动的进度和一行提示
 * 
 * The back key closes it, a touch outside does not. Callers change the text with setMessage
 * before each show.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setProgressStyle(STYLE_SPINNER);
		setIndeterminate(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setMessage(message);
	}
}
