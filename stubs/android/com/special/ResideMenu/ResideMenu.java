// Stand-in for ResideMenu (com.special.ResideMenu, not served by any registry): takes the activity's content into itself; open,
// the content shrinks to the right over a background and a column of menu items; a tap on the shrunk content closes it.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final ImageView background;
	private final ScrollView menuScroll;
	private final LinearLayout menuColumn;
	private View content;
	private OnMenuListener menuListener;
	private float scaleValue = 0.5f;
	private boolean opened;

	public ResideMenu(Context context) {
		super(context);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuScroll = new ScrollView(context);
		menuColumn = new LinearLayout(context);
		menuColumn.setOrientation(LinearLayout.VERTICAL);
		menuScroll.addView(menuColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		menuScroll.setVisibility(View.GONE);
		addView(menuScroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
	}

	/** Moves the activity's content (the decor view's child) into this menu, which takes its place. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(content);
		decor.addView(this, 0);
	}

	public void setBackground(int imageResource) {
		background.setImageResource(imageResource);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** The content's size while the menu is open, 0..1. */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		menuColumn.addView(menuItem);
	}

	public void openMenu(int direction) {
		if (content == null || opened)
			return;
		opened = true;
		content.setPivotX(getWidth() * 1.5f);
		content.setPivotY(getHeight() * 0.5f);
		content.setScaleX(scaleValue);
		content.setScaleY(scaleValue);
		menuScroll.setVisibility(View.VISIBLE);
		if (menuListener != null)
			menuListener.openMenu();
	}

	public void closeMenu() {
		if (!opened)
			return;
		opened = false;
		content.setScaleX(1f);
		content.setScaleY(1f);
		menuScroll.setVisibility(View.GONE);
		if (menuListener != null)
			menuListener.closeMenu();
	}

	public boolean isOpened() {
		return opened;
	}

	/** While open, a touch on the shrunk content belongs to the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (opened && ev.getX() >= content.getPivotX() * (1 - scaleValue)) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!opened)
			return super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP)
			closeMenu();
		return true;
	}
}
