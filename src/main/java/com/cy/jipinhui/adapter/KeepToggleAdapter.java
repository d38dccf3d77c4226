/*
 * List adapter whose rows let the user toggle an item's kept state. Each bind reads the login flag
 * and the item's costatus to pick the keep icon, and attaches an ItemClickListener that adds the
 * keep, asks to confirm removal, or asks the user to log in. addKeep and deleteKeep post requests
 * with codes 16 and 17. ToggleAddCallback and ToggleDeleteCallback pass the replies to
 * ToggleHandler, which updates the local store and this adapter's costatus, so the row stays and
 * only its icon changes.
 */
package com.cy.jipinhui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.ConfirmDialog;
import com.cy.jipinhui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KeepToggleAdapter extends BaseAdapter {

	/**
	 * Package-visible so LoginDialogListener can start the login screen from it.
	 */
	Context context;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list in display order; addItems and clearItems recreate it if it is null.
	 */
	private List<HomeDataInfo> items = new ArrayList<HomeDataInfo>();

	private SharedPreferences preferences;
	/**
	 * Local store that ToggleHandler updates with costatus 1 after an add and 0 after a delete.
	 */
	LocalDataStore keepDatabase;

	public KeepToggleAdapter(Context context) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));// 配置ImageLoader

		loadingDialog = new LoadingDialog(context, "");

		keepDatabase = new LocalDataStore(
				JiPinHuiApp.getInstance());
	}

	/**
	 * Appends to the existing rows and refreshes; call clearItems first to replace the data.
	 */
	public void addItems(List<HomeDataInfo> items) {
		if (this.items == null) {
			this.items = new ArrayList<HomeDataInfo>();
		}

		this.items.addAll(items);

		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, so the view updates only on the next call that does
	 * notify.
	 */
	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		} else {
			this.items = new ArrayList<HomeDataInfo>();
		}
	}

	/**
	 * Sets the costatus of the row at this position and refreshes, so getView redraws its icon. An
	 * index past the end throws.
	 */
	public void updateCostatus(int position, int costatus) {
		if (this.items != null) {
			HomeDataInfo item = this.items.get(position);
			item.setCostatus(costatus);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();

	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	/**
	 * Returns null only for a null or empty list; an out-of-range index on a non-empty list still
	 * throws.
	 */
	public HomeDataInfo getDataItem(int position) {
		return (items == null || items.size() == 0) ? null : this.items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KeepToggleViewHolder holder = null;
		if (convertView == null) {
			holder = new KeepToggleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.postTv = (TextView) convertView.findViewById(R.id.post_tv);
			holder.sourcePriceTv = (TextView) convertView
					.findViewById(R.id.source_price_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.volumeTv = (TextView) convertView
					.findViewById(R.id.volume_tv);
			holder.keepIv = (ImageView) convertView.findViewById(R.id.keep_iv);
			convertView.setTag(holder);
		} else {
			holder = (KeepToggleViewHolder) convertView.getTag();
		}

		// When the item is null, binding is skipped and the row is returned as it was.
		HomeDataInfo item = getDataItem(position);

		if (item != null) {
			// 原价显示样式
			String sourcePrice = "原价：￥" + item.price;
			SpannableString spannableString = new SpannableString(sourcePrice);
			StrikethroughSpan span = new StrikethroughSpan();
			spannableString.setSpan(span, 0, sourcePrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.sourcePriceTv.setText(spannableString);
			// ems must be non-null. Only "1" shows the label; any other value hides it but keeps
			// its space.
			if (item.ems.equals("1")) {
				holder.postTv.setVisibility(View.VISIBLE);
			} else {
				holder.postTv.setVisibility(View.INVISIBLE);
			}
			holder.titleTv.setText(item.title);
			holder.priceTv.setText("￥" + item.coupon_price);
			holder.volumeTv.setText(item.volume + "人");

			// If the keys are missing, the defaults are "mind" and "wifi".
			preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

			String imageType = preferences.getString("imageType", "mind");
			if (imageType.equals("high")) {
				imageLoader.displayImage(item.pic_url, holder.image,
						JiPinHuiApp.imageOptions);
			} else if (imageType.equals("low")) {
				imageLoader.displayImage(item.pic_url, holder.image,
						JiPinHuiApp.imageOptions);
			} else {
				String netType = preferences.getString("netType", "wifi");

				if (netType.equals("wifi")) {
					imageLoader.displayImage(item.pic_url, holder.image,
							JiPinHuiApp.imageOptions);
				} else {
					imageLoader.displayImage(item.pic_url, holder.image,
							JiPinHuiApp.imageOptions);
				}
			}

			// Set to pressed first, then overwritten by the login and costatus check below.
			holder.keepIv.setImageResource(R.drawable.keep_iv_press);
			boolean isLogin = PrefsUtil.getBoolean("loginState", false);
			int costatus = item.getCostatus();
			// When logged out, the plain icon is shown. When logged in, costatus 0 shows the plain
			// icon and any other value, such as 1, shows the pressed one.
			if (isLogin) {
				if (costatus == 0) {
					holder.keepIv.setImageResource(R.drawable.keep_iv);
				} else {
					holder.keepIv.setImageResource(R.drawable.keep_iv_press);
				}
			} else {
				holder.keepIv.setImageResource(R.drawable.keep_iv);
			}

			String itemId = item.getId();

			// The listener captures this bind's item and position, so a recycled row acts on the
			// item it now shows.
			holder.keepIv.setOnClickListener(new ItemClickListener(this, item, itemId, position));
		}
		return convertView;
	}

	static class KeepToggleViewHolder {
		ImageView image;
		TextView postTv;// 包邮
		TextView sourcePriceTv;
		TextView titleTv;
		TextView priceTv;
		TextView volumeTv;
		ImageView keepIv;
	}

	/**
	 * Created in the constructor, shown by addKeep and deleteKeep, and dismissed by ToggleHandler
	 * on every message.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Builds a fresh confirmation dialog; confirming calls deleteKeep with the captured id and
	 * position.
	 */
	void showDeleteDialog(final String itemId, final int position) {
		ConfirmDialog cd = new ConfirmDialog(context);
		cd.setTitle("提示");
		cd.setMessage("删除收藏");
		cd.setNegativeButton("取消", new CancelToggleDialogListener(
				KeepToggleAdapter.this, cd));
		cd.setPositiveButton("删除", new ConfirmToggleDeleteListener(
				KeepToggleAdapter.this, cd, itemId, position));
		cd.show();
	}
	
	/**
	 * Shown when a logged-out user taps the icon; the positive button opens LoginActivity through
	 * LoginDialogListener.
	 */
	final void showLoginDialog() {
		ConfirmDialog cd = new ConfirmDialog(context);
		cd.setTitle("提示");
		cd.setMessage("登录之后才能收藏哦");
		cd.setNegativeButton("取消", new CancelLoginListener(KeepToggleAdapter.this,
				cd));
		cd.setPositiveButton("登录", new LoginDialogListener(KeepToggleAdapter.this,
				cd));
		cd.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new ToggleHandler(KeepToggleAdapter.this);

	/**
	 * Posts iid to DELETE_KEEP with request code 17. ToggleDeleteCallback reports the result to
	 * ToggleHandler as what 2, or what 3 on error.
	 */
	final void deleteKeep(String itemId, int position) {

		loadingDialog.setMessage("删除收藏中，请稍后");
		loadingDialog.show();
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("iid", "" + itemId));
		FormPostTask task = new FormPostTask(
				17,
				ApiInterface.DELETE_KEEP, formParams, context);
		task.setListener(new ToggleDeleteCallback(KeepToggleAdapter.this, itemId, position));
		JiPinHuiApp.getInstance().execute(task);
	}

	/**
	 * Same flow with request code 16 and ADD_KEEP. ToggleAddCallback reports the result as what 0,
	 * or what 1 on error.
	 */
	final void addKeep(String itemId, int position) {

		loadingDialog.setMessage("添加收藏中，请稍后");
		loadingDialog.show();
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("iid", "" + itemId));
		FormPostTask task = new FormPostTask(16,
				ApiInterface.ADD_KEEP, formParams, context);
		task.setListener(new ToggleAddCallback(KeepToggleAdapter.this, itemId,
				position));
		JiPinHuiApp.getInstance().execute(task);
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
