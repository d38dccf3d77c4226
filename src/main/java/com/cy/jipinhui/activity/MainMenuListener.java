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

	@Override
	public void openMenu() {
	}

	@Override
	public void closeMenu() {
	}
}
