/*
 * List adapter for kept items whose only row action is removal. Each row shows the item with a
 * struck-through original price and a keep icon. Tapping the icon opens a confirmation dialog, and
 * confirming posts a delete with request code 17. KeepDeleteCallback forwards the reply to
 * DeleteHandler, which on success clears the local costatus and removes the row. loadingDialog,
 * handler and keepDatabase are shared with those helpers through package access.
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
import com.cy.jipinhui.view.ConfirmDialog;
import com.cy.jipinhui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KeepListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Process-wide singleton loader, initialised in the constructor with a default configuration.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list in display order; the positions passed to the helpers index into it.
	 */
	private List<HomeDataInfo> items = new ArrayList<HomeDataInfo>();

	/**
	 * Reassigned on every getView call to the private "userInfo" preferences.
	 */
	private SharedPreferences preferences;
	/**
	 * Local store in which DeleteHandler sets costatus to 0 after a successful delete.
	 */
	LocalDataStore keepDatabase;

	public KeepListAdapter(Context context) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));// 配置ImageLoader

		loadingDialog = new LoadingDialog(context, "");

		keepDatabase = new LocalDataStore(
				JiPinHuiApp.getInstance());
	}
	
	/**
	 * Appends without dropping existing rows; call clearItems first to replace the data.
	 */
	public void addItems(List<HomeDataInfo> items) {
		this.items.addAll(items);

		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the view refreshes only on the next addItems or
	 * removeItem.
	 */
	public void clearItems() {
		this.items.clear();
	}
	
	
	/**
	 * Removes by index and refreshes, so every later row shifts up by one.
	 */
	public void removeItem(int position) {
		items.remove(position);

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	public HomeDataInfo getDataItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for a fresh row; a recycled row brings its holder
		// back through its tag.
		KeepListViewHolder holder = null;
		if (convertView == null) {
			holder = new KeepListViewHolder();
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
			holder = (KeepListViewHolder) convertView.getTag();
		}

		HomeDataInfo item = getDataItem(position);
		// 原价显示样式
		String sourcePrice = "原价：￥" + item.price;
		SpannableString spannableString = new SpannableString(sourcePrice);
		StrikethroughSpan span = new StrikethroughSpan();
		spannableString.setSpan(span, 0, sourcePrice.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sourcePriceTv.setText(spannableString);
		// ems must be non-null. Only the exact value "1" shows the label; any other value uses
		// INVISIBLE, which keeps the label's layout space.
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
			imageLoader.displayImage(item.pic_url, holder.image, JiPinHuiApp.imageOptions);
		} else if (imageType.equals("low")) {
			imageLoader.displayImage(item.pic_url, holder.image, JiPinHuiApp.imageOptions);
		} else {
			String netType = preferences.getString("netType", "wifi");

			if (netType.equals("wifi")) {
				imageLoader.displayImage(item.pic_url, holder.image, JiPinHuiApp.imageOptions);
			} else {
				imageLoader.displayImage(item.pic_url, holder.image, JiPinHuiApp.imageOptions);
			}
		}

		// Every row in this list is kept, so the pressed drawable is set unconditionally.
		holder.keepIv.setImageResource(R.drawable.keep_iv_press);
		String itemId = item.getId();
		// A new listener on each bind captures the current item id and position, so a recycled row
		// acts on the item it now shows.
		holder.keepIv.setOnClickListener(new DeleteClickListener(this, itemId, position));
		return convertView;
	}

	static class KeepListViewHolder {
		ImageView image;
		TextView postTv;// 包邮
		TextView sourcePriceTv;
		TextView titleTv;
		TextView priceTv;
		TextView volumeTv;
		ImageView keepIv;
	}
	
	
	/**
	 * Created in the constructor, shown by deleteKeep and dismissed by DeleteHandler when a result
	 * arrives.
	 */
	LoadingDialog loadingDialog;
	
	/**
	 * Builds a fresh dialog per tap. The cancel and delete listeners each hold this dialog so they
	 * can dismiss it.
	 */
	final void showDeleteDialog(final String itemId, final int position) {
		ConfirmDialog cd = new ConfirmDialog(context);
		cd.setTitle("提示");
		cd.setMessage("删除收藏");
		cd.setNegativeButton("取消", new CancelDeleteDialogListener(
				KeepListAdapter.this, cd));
		cd.setPositiveButton("删除", new ConfirmDeleteDialogListener(
				KeepListAdapter.this, cd, itemId, position));
		cd.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new DeleteHandler(KeepListAdapter.this);

	/**
	 * Shows the loading dialog, then posts iid to DELETE_KEEP with request code 17 on the app's
	 * executor. The dialog closes only when DeleteHandler receives a result.
	 */
	final void deleteKeep(String itemId, int position) {

		loadingDialog.setMessage("删除收藏中，请稍后");
		loadingDialog.show();
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		// Concatenating with an empty string turns a null id into the text "null" instead of
		// throwing.
		formParams.add(new BasicNameValuePair("iid", "" + itemId));
		FormPostTask task = new FormPostTask(
				17,
				ApiInterface.DELETE_KEEP, formParams, context);
		task.setListener(new KeepDeleteCallback(KeepListAdapter.this, itemId, position));
		JiPinHuiApp.getInstance().execute(task);
	}
	
	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
}
