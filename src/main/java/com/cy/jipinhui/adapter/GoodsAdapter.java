/*
 * Product list adapter: getView binds each HomeDataInfo to a recycled row and wires its favorite
 * icon to an ItemKeepListener. The favorite flow runs through the package-level members.
 * showLoginRequiredDialog and showRemoveFavoriteDialog build confirm dialogs. addFavorite and
 * removeFavorite show loadingDialog and post tasks 16 and 17, each with its own response listener.
 * The replies reach FavoriteHandler through handler, which reads loadingDialog, favoriteStore,
 * channelId and showToast from this adapter; channelId selects which rows it reloads from the
 * store.
 */
package com.cy.jipinhui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import org.apache.http.message.BasicNameValuePair;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends ArrayAdapter<HomeDataInfo> {

	// item布局文件
	private int itemLayoutRes;
	// 频道id
	int channelId;
	// 保存用户信息
	private SharedPreferences prefs;
	// 图片显示辅助工具类
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// 下标小于该值的item显示最新标志
	private int newItemCount = 0;

	Context context;

	/**
	 * Created with the adapter, so it is bound to the looper of the thread constructing the
	 * adapter; FavoriteHandler touches views, so that must be the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FavoriteHandler(this);
	LoadingDialog loadingDialog;
	LocalDataStore favoriteStore;

	public GoodsAdapter(Context context, int textViewResourceId,
			List<HomeDataInfo> homeDataInfos) {
		super(context, textViewResourceId, homeDataInfos);
		this.context = context;
		itemLayoutRes = textViewResourceId;

		// 初始化显示配置并配置Configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		loadingDialog = new LoadingDialog(this.context, "");
		// The store is opened on the application context, while the loading dialog above uses the
		// adapter's own context.
		favoriteStore = new LocalDataStore(JiPinHuiApp.getInstance());
	}

	/***
	 * 设置频道id
	 * 
	 * @param channelId
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * 设置最新item起始标志
	 * 
	 * @param itemCount
	 */
	public void setNewItemCount(int itemCount) {
		// Rows whose position is below this count show the New icon: with 3, rows 0, 1 and 2 show
		// it, and 0 turns the icon off for every row.
		this.newItemCount = itemCount;
	}

	static class ViewHolder {
		ImageView picture;// 商品展示图
		ImageView newIcon;// 最新标志
		ImageView keepIcon;// 是否收藏

		TextView postLabel;// 包邮
		TextView title;// 名称
		TextView price;// 价格
		TextView originalPrice;// 原价
		TextView volume;// 出售量
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a view is inflated and its child views are cached in a ViewHolder tag
		// only once, and every later bind reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemLayoutRes,
					null);

			// 获取对照容器view
			holder.picture = (ImageView) convertView
					.findViewById(R.id.item_iv);
			holder.postLabel = (TextView) convertView
					.findViewById(R.id.post_tv);
			holder.originalPrice = (TextView) convertView
					.findViewById(R.id.source_price_tv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price_tv);
			holder.volume = (TextView) convertView.findViewById(R.id.volume_tv);
			holder.keepIcon = (ImageView) convertView
					.findViewById(R.id.keep_iv);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.now_iv);

			// 填充view
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeDataInfo dataInfo = getItem(position);

		// 原价划线
		String originalPriceText = "原价：￥" + dataInfo.price;
		// The strike-through covers the whole label, prefix included, from 0 to its length.
		SpannableString spannableString = new SpannableString(originalPriceText);
		spannableString.setSpan(new StrikethroughSpan(), 0,
				originalPriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.originalPrice.setText(spannableString);

		// Every bind sets each visibility in both branches, because a recycled row still carries
		// the state of the item it showed before.
		if (dataInfo.ems.equals("1")) {
			holder.postLabel.setVisibility(View.VISIBLE);
		} else {
			holder.postLabel.setVisibility(View.INVISIBLE);
		}

		// 当前显示item为新增条目，显示New图标
		if (position < newItemCount) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.INVISIBLE);
		}

		// 填充内容
		holder.title.setText(dataInfo.title);
		holder.price.setText("￥" + dataInfo.coupon_price);
		holder.volume.setText(dataInfo.volume + "人");

		// When unset, the image mode defaults to "mind" and the network type to "wifi". Every
		// branch below loads pic_url with the same JiPinHuiApp.imageOptions.
		prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String imageType = prefs.getString("imageType", "mind");
		if (imageType.equals("high")) {
			// 看图模式为高质量
			imageLoader.displayImage(dataInfo.pic_url,
					holder.picture, JiPinHuiApp.imageOptions);
		} else if (imageType.equals("low")) {
			// 看图模式为省流量
			imageLoader.displayImage(dataInfo.pic_url,
					holder.picture, JiPinHuiApp.imageOptions);
		} else {
			// 看图模式为适中
			if (prefs.getString("netType", "wifi").equals("wifi")) {
				imageLoader.displayImage(dataInfo.pic_url,
						holder.picture, JiPinHuiApp.imageOptions);
			} else {
				imageLoader.displayImage(dataInfo.pic_url,
						holder.picture, JiPinHuiApp.imageOptions);
			}
		}

		// The filled icon needs both a stored login and a costatus other than 0; when logged out,
		// every row shows the plain icon whatever costatus holds.
		boolean isLogin = PrefsUtil.getBoolean("loginState", false);
		int costatus = dataInfo.getCostatus();
		if (isLogin) {
			if (costatus == 0) {
				holder.keepIcon.setImageResource(R.drawable.keep_iv);
			} else {
				holder.keepIcon.setImageResource(R.drawable.keep_iv_press);
			}
		} else {
			// 未登录时显示未收藏状态
			holder.keepIcon.setImageResource(R.drawable.keep_iv);
		}

		String iid = dataInfo.getId();
		// A new listener is made on each bind, so a recycled row acts on its current item, not the
		// one it showed before.
		holder.keepIcon.setOnClickListener(new ItemKeepListener(this,
				dataInfo, iid));

		return convertView;
	}

	void showRemoveFavoriteDialog(final String iid) {
		// Each call builds a new dialog; the cancel and delete listeners receive it along with the
		// adapter, and the delete listener also gets the iid.
		final ConfirmDialog removeDeleteDialog = new ConfirmDialog(context);

		removeDeleteDialog.setTitle("提示");
		removeDeleteDialog.setMessage("删除收藏");

		removeDeleteDialog.setNegativeButton("取消", new DeleteCancelListener(this,
				removeDeleteDialog));

		removeDeleteDialog.setPositiveButton("删除", new DeleteConfirmListener(this,
				removeDeleteDialog, iid));

		removeDeleteDialog.show();
	}

	final void showLoginRequiredDialog() {
		final ConfirmDialog loginDialog = new ConfirmDialog(context);

		loginDialog.setTitle("提示");
		loginDialog.setMessage("登录之后才能收藏哦");

		loginDialog.setNegativeButton("取消",
				new AddCancelListener(this, loginDialog));

		loginDialog.setPositiveButton("登录",
				new LoginRedirectListener(this, loginDialog));

		loginDialog.show();
	}

	final void removeFavorite(String iid) {
		loadingDialog.setMessage("删除收藏中，请稍后");
		loadingDialog.show();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null iid is sent as the text "null" by this concatenation.
		params.add(new BasicNameValuePair("iid", iid + ""));
		// Ids 16 for add and 17 for delete identify the tasks, and each request gets its own
		// listener holding the iid.
		FormPostTask task = new FormPostTask(17,
				ApiInterface.DELETE_KEEP, params, context);
		task.setListener(new DeleteKeepResponseHandler(GoodsAdapter.this, iid));

		JiPinHuiApp.getInstance().execute(task);
	}

	final void addFavorite(String iid) {

		loadingDialog.setMessage("添加收藏中，请稍后");
		loadingDialog.show();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("iid", iid + ""));
		FormPostTask task = new FormPostTask(16,
				ApiInterface.ADD_KEEP, params, context);
		task.setListener(new AddKeepResponseHandler(GoodsAdapter.this, iid));

		JiPinHuiApp.getInstance().execute(task);
	}

	protected void showToast(String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
	}

}
