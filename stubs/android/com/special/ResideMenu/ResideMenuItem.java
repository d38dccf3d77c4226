// Stand-in for ResideMenu's menu item (com.special.ResideMenu, not served by any registry): an icon and a title in a row;
// the icon is the given drawable until the image at imgUrl loads (through the image loader).
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, String title, String imgUrl, DisplayImageOptions options) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding * 2, padding, padding * 2, padding);

		ImageView iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setImageResource(icon);
		int size = (int) (30 * density);
		addView(iconView, new LayoutParams(size, size));
		if (imgUrl != null && imgUrl.length() > 0)
			ImageLoader.getInstance().displayImage(imgUrl, iconView, options);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setPadding(padding, 0, 0, 0);
		addView(titleView);
	}
}
