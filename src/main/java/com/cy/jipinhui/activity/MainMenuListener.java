/*
 * Only menu opening needs any action, so closeMenu is left empty.
 */
package com.cy.jipinhui.activity;

import com.special.ResideMenu.ResideMenu;

/**
 * MainActivity的品类菜单打开/关闭监听
 */
class MainMenuListener implements ResideMenu.OnMenuListener {

	final MainActivity activity;

	MainMenuListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * 菜单打开时，之前的返回键退出提示作废（连同其待到的消息0），返回键先关闭菜单
	 */
	@Override
	public void openMenu() {
		activity.backPressed = false;
		// Removing the pending message 0 keeps it from firing later against a flag that was
		// already reset here.
		activity.exitHandler.removeMessages(0);
	}

	@Override
	public void closeMenu() {
	}
}
