/*
 * AlertDialog subclass plus two factories: build makes a cancel and confirm pair, and create makes
 * a three-choice dialog. Each factory sets the title, message and buttons on a new dialog and
 * returns it without showing it; the caller calls show. A listener passed here gets the usual
 * DialogInterface callback with the clicked button's constant.
 */
package com.cy.jipinhui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、提示内容和两个（或三个）按钮
 * 
 * Every button closes the dialog after its listener ran; listeners may also call dismiss
 * themselves.
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * 左侧按钮（取消）
	 */
	public void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		// Backed by setButton, so a second call replaces the earlier negative button instead of
		// adding one.
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	/**
	 * 右侧按钮（确认）
	 */
	public void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	/**
	 * 两个按钮的确认对话框
	 */
	public static ConfirmDialog build(Context context, String title,
			String message, String negativeText,
			DialogInterface.OnClickListener negativeListener,
			String positiveText, DialogInterface.OnClickListener positiveListener) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton(negativeText, negativeListener);
		dialog.setPositiveButton(positiveText, positiveListener);
		// Not shown yet; the caller decides when to call show.
		return dialog;
	}

	/**
	 * 三个选项的对话框：第一个为 BUTTON_POSITIVE，第二个为 BUTTON_NEUTRAL，第三个为 BUTTON_NEGATIVE
	 */
	public static ConfirmDialog create(Context context, String title,
			String message, String firstText,
			DialogInterface.OnClickListener firstListener, String secondText,
			DialogInterface.OnClickListener secondListener, String thirdText,
			DialogInterface.OnClickListener thirdListener) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Each constant holds one button, so a later setPositiveButton or setNegativeButton on
		// this dialog replaces the first or third option.
		dialog.setButton(BUTTON_POSITIVE, firstText, firstListener);
		dialog.setButton(BUTTON_NEUTRAL, secondText, secondListener);
		dialog.setButton(BUTTON_NEGATIVE, thirdText, thirdListener);
		return dialog;
	}
}
