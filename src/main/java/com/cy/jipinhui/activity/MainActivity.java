/*
 * Hosts the app's five bottom tabs and, when stored categories exist, a left slide-out menu of
 * categories. onCreate sets up update and push options, starts the network-state service by class
 * name, wires the tab views and builds the menu from the local store, then opens tab 0. Each tab's
 * fragment is created on first selection and added to the content container; after that it is only
 * hidden or shown, so switching tabs keeps fragment state. Leaving takes two back presses: the
 * first shows a toast and schedules a message on exitHandler, and a later press while backPressed
 * is set stops the service and finishes.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.fragment.BestFragment;
import com.cy.jipinhui.fragment.NineItemsFragment;
import com.cy.jipinhui.fragment.SixItemsFragment;
import com.cy.jipinhui.fragment.UserFragment;
import com.cy.jipinhui.fragment.WorthBuyFragment;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.ToastView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 主窗口,整个APP的主要部分,包括底部Tab和主菜单
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Views for the five bottom tabs; indexes 0 to 4 in switchTab and onClick map to One through
	 * Five in order.
	 */
	private RelativeLayout tabOneLayout, tabTwoLayout, tabThreeLayout, tabFourLayout, tabFiveLayout;
	private ImageView tabOneBg, tabTwoBg, tabThreeBg, tabFourBg, tabFiveBg;
	private TextView tabOneText, tabTwoText, tabThreeText, tabFourText, tabFiveText;

	/**
	 * Each fragment stays null until its tab is first chosen. switchTab creates each at most once,
	 * and hideFragments skips the null ones.
	 */
	private SixItemsFragment tabOneFragment;
	private NineItemsFragment tabTwoFragment;
	private WorthBuyFragment tabThreeFragment;
	private BestFragment tabFourFragment;
	private UserFragment tabFiveFragment;

	private FragmentManager fragmentManager;

	@SuppressWarnings("unused")
	private static final String TAG = "MainActivity";

	/**
	 * Stays null when the category list is empty or cannot be read, so getResideMenu callers and
	 * onKeyDown must allow for null.
	 */
	private ResideMenu resideMenu;
	private ResideMenu.OnMenuListener menuListener = new MainMenuListener(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments saved with the old instance are not restored: switchTab adds and tracks its own.
		super.onCreate(null);
		setContentView(R.layout.activity_main);

		com.umeng.update.c.d(true);
		com.umeng.update.c.e(false);
		com.umeng.update.c.c(false);
		com.umeng.update.c.f(true);
		com.umeng.update.c.c(JiPinHuiApp.getInstance());

		// Started by class name. The same string is used to stop the service on exit, so the two
		// must match.
		Intent i = new Intent();
		i.setClassName(this, "com.cy.jipinhui.service.NetworkStateService");
		startService(i);

		initViews();

		// Push defaults to enabled when the "push" preference has never been saved.
		PushAgent pushAgent = PushAgent.getInstance(JiPinHuiApp.getInstance());
		// 根据本地偏好配置开启/关闭推送功能
		if (PrefsUtil.getBoolean("push", true))
			pushAgent.enable();
		else
			pushAgent.disable();

		// Must be set before switchTab, which begins its transaction on this manager.
		fragmentManager = getSupportFragmentManager();

		// 添加品类展示菜单项
		LocalDataStore dataStore = new LocalDataStore(JiPinHuiApp.getInstance());
		// A DbException leaves the app without the side menu instead of failing onCreate; a null
		// or empty list has the same result.
		try {
			List<CateDataInfo> categories = dataStore.getCateData();
			if (categories != null && categories.size() > 0)
				addCategoryMenus(categories);
		} catch (com.lidroid.xutils.exception.DbException e) {
			// 读取失败时不添加菜单
		}

		// Opens the first tab; no tab fragment exists yet, so this adds SixItemsFragment.
		switchTab(0);

		JiPinHuiApp.getInstance().reportPage("MainActivity");
	}

	private void initViews() {
		tabOneLayout = (RelativeLayout) findViewById(R.id.toolbar_tabonerl);
		tabTwoLayout = (RelativeLayout) findViewById(R.id.toolbar_tabtworl);
		tabThreeLayout = (RelativeLayout) findViewById(R.id.toolbar_tabthreerl);
		tabFourLayout = (RelativeLayout) findViewById(R.id.toolbar_tabfourrl);
		tabFiveLayout = (RelativeLayout) findViewById(R.id.toolbar_tabfiverl);

		tabOneBg = (ImageView) findViewById(R.id.toolbar_tabonebg);
		tabTwoBg = (ImageView) findViewById(R.id.toolbar_tabtwobg);
		tabThreeBg = (ImageView) findViewById(R.id.toolbar_tabthreebg);
		tabFourBg = (ImageView) findViewById(R.id.toolbar_tabfourbg);
		tabFiveBg = (ImageView) findViewById(R.id.toolbar_tabfivebg);

		tabOneText = (TextView) findViewById(R.id.toolbar_tabonetv);
		tabTwoText = (TextView) findViewById(R.id.toolbar_tabtwotv);
		tabThreeText = (TextView) findViewById(R.id.toolbar_tabthreetv);
		tabFourText = (TextView) findViewById(R.id.toolbar_tabfourtv);
		tabFiveText = (TextView) findViewById(R.id.toolbar_tabfivetv);

		tabOneLayout.setOnClickListener(this);
		tabTwoLayout.setOnClickListener(this);
		tabThreeLayout.setOnClickListener(this);
		tabFourLayout.setOnClickListener(this);
		tabFiveLayout.setOnClickListener(this);
	}

	/**
	 * 添加品类菜单项
	 * 
	 * @param categories
	 */
	private void addCategoryMenus(List<CateDataInfo> categories) {
		// Builds a new menu on each call and attaches it to this activity; only onCreate calls it,
		// once at most.
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);

		// 设置触发菜单项监听
		resideMenu.setMenuListener(menuListener);

		// 设置菜单打开宽度
		resideMenu.setScaleValue(0.7f);

		// One left-side item per category, in list order, each with its name and image URL and its
		// own CateClickListener holding that category.
		for (int i = 0; i < categories.size(); i++) {
			CateDataInfo category = categories.get(i);
			ResideMenuItem itemCategory = new ResideMenuItem(this, R.drawable.menu, category.getName(),
					category.getImg_url(), JiPinHuiApp.menuIconOptions);
			itemCategory.setBackgroundResource(R.drawable.menu_selector);
			itemCategory.setOnClickListener(new CateClickListener(this, category));
			resideMenu.addMenuItem(itemCategory, ResideMenu.DIRECTION_LEFT);
		}
	}

	/**
	 * Returns null when no categories were loaded.
	 */
	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Unstyles every tab and hides every created fragment, then highlights the chosen tab and adds
	 * or shows its fragment, all in one transaction committed at the end. Example: index 2 on
	 * first use creates and adds WorthBuyFragment, while the fragments already created are hidden.
	 * An index outside 0 to 4 leaves every tab plain and every fragment hidden.
	 */
	private void switchTab(int tabIndex) {
		resetTabs();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (tabIndex) {
		case 0:
			tabOneLayout.setBackgroundColor(getResources().getColor(R.color.red_main_select_bottom_f57596));
			tabOneBg.setImageResource(R.drawable.pic12_press);
			tabOneText.setTextColor(getResources().getColor(R.color.color_toolbar_select_text));
			if (tabOneFragment == null) {
				tabOneFragment = new SixItemsFragment();
				transaction.add(R.id.content, tabOneFragment);
			} else {
				transaction.show(tabOneFragment);
			}
			break;
		case 1:
			tabTwoLayout.setBackgroundColor(getResources().getColor(R.color.red_main_select_bottom_f57596));
			tabTwoBg.setImageResource(R.drawable.pic13_press);
			tabTwoText.setTextColor(getResources().getColor(R.color.color_toolbar_select_text));
			if (tabTwoFragment == null) {
				tabTwoFragment = new NineItemsFragment();
				transaction.add(R.id.content, tabTwoFragment);
			} else {
				transaction.show(tabTwoFragment);
			}
			break;
		case 2:
			tabThreeLayout.setBackgroundColor(getResources().getColor(R.color.red_main_select_bottom_f57596));
			tabThreeBg.setImageResource(R.drawable.pic14_press);
			tabThreeText.setTextColor(getResources().getColor(R.color.color_toolbar_select_text));
			if (tabThreeFragment == null) {
				tabThreeFragment = new WorthBuyFragment();
				transaction.add(R.id.content, tabThreeFragment);
			} else {
				transaction.show(tabThreeFragment);
			}
			break;
		case 3:
			tabFourLayout.setBackgroundColor(getResources().getColor(R.color.red_main_select_bottom_f57596));
			tabFourBg.setImageResource(R.drawable.pic15_press);
			tabFourText.setTextColor(getResources().getColor(R.color.color_toolbar_select_text));
			if (tabFourFragment == null) {
				tabFourFragment = new BestFragment();
				transaction.add(R.id.content, tabFourFragment);
			} else {
				transaction.show(tabFourFragment);
			}
			break;
		case 4:
			tabFiveLayout.setBackgroundColor(getResources().getColor(R.color.red_main_select_bottom_f57596));
			tabFiveBg.setImageResource(R.drawable.pic16_press);
			tabFiveText.setTextColor(getResources().getColor(R.color.color_toolbar_select_text));
			if (tabFiveFragment == null) {
				tabFiveFragment = new UserFragment();
				transaction.add(R.id.content, tabFiveFragment);
			} else {
				transaction.show(tabFiveFragment);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Returns all five tabs to their plain look; switchTab then restyles only the chosen one.
	 */
	private void resetTabs() {
		tabOneLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabOneBg.setImageResource(R.drawable.pic12);
		tabOneText.setTextColor(getResources().getColor(R.color.color_toolbar_text));

		tabTwoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabTwoBg.setImageResource(R.drawable.pic13);
		tabTwoText.setTextColor(getResources().getColor(R.color.color_toolbar_text));

		tabThreeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabThreeBg.setImageResource(R.drawable.pic14);
		tabThreeText.setTextColor(getResources().getColor(R.color.color_toolbar_text));

		tabFourLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabFourBg.setImageResource(R.drawable.pic15);
		tabFourText.setTextColor(getResources().getColor(R.color.color_toolbar_text));

		tabFiveLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabFiveBg.setImageResource(R.drawable.pic16);
		tabFiveText.setTextColor(getResources().getColor(R.color.color_toolbar_text));
	}

	/**
	 * Hides only fragments already created. Hiding the one about to be shown is undone by the show
	 * that follows later in the same transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (tabOneFragment != null) {
			transaction.hide(tabOneFragment);
		}
		if (tabTwoFragment != null) {
			transaction.hide(tabTwoFragment);
		}
		if (tabThreeFragment != null) {
			transaction.hide(tabThreeFragment);
		}
		if (tabFourFragment != null) {
			transaction.hide(tabFourFragment);
		}
		if (tabFiveFragment != null) {
			transaction.hide(tabFiveFragment);
		}
	}

	/**
	 * Set by the first back press that is not spent on closing the menu; while it is true, the
	 * next back press exits.
	 */
	boolean backPressed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressed == false) {
				// An open side menu takes the back press and closes, without setting backPressed.
				if (resideMenu != null && resideMenu.isOpened())
					resideMenu.closeMenu();
				else {
					backPressed = true;
					String text = getBaseContext().getResources().getString(R.string.again_exit);
					ToastView toast = new ToastView(getApplicationContext(), text);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Sends message 0 to exitHandler three seconds later.
					exitHandler.sendEmptyMessageDelayed(0, 3 * 1000);
					return true;
				}
			} else {
				// Second press: stops the network-state service, tells analytics the process is
				// ending and finishes the activity. Returning false lets the default back handling
				// also run.
				Intent i = new Intent();
				i.setClassName(this, "com.cy.jipinhui.service.NetworkStateService");
				stopService(i);
				MobclickAgent.onKillProcess(this);
				this.finish();
				ToastView.cancelAll();
				return false;
			}
			return true;
		}
		// Other keys, such as volume, go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	Handler exitHandler = new MainExitHandler(this);

	@Override
	public void onClick(View v) {
		// Maps tab clicks by view id to indexes 0 to 4; any other view id is ignored.
		switch (v.getId()) {
		case R.id.toolbar_tabonerl:
			switchTab(0);
			break;
		case R.id.toolbar_tabtworl:
			switchTab(1);
			break;
		case R.id.toolbar_tabthreerl:
			switchTab(2);
			break;
		case R.id.toolbar_tabfourrl:
			switchTab(3);
			break;
		case R.id.toolbar_tabfiverl:
			switchTab(4);
			break;
		}
	}

}
