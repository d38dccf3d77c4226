/*
 * Favorites screen. onCreate sets up a pull-to-refresh list with load-more off, shows the loading
 * dialog and requests page currentPage, starting at 1, as task 18. The network callbacks pass
 * message 0 with the parsed reply, or 1 on any failure, to KeepHandler. Pull-to-refresh and
 * load-more only set currentPage and post message 2 to that handler after 2000 ms. updateList
 * merges a page into keepAdapter and recomputes currentPage from the row count, finishLoading
 * stops both list indicators, and the up button follows the scroll position.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.adapter.KeepListAdapter;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.view.LoadingDialog;
import com.cy.jipinhui.view.MyListView;
import com.external.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 收藏界面
 * 
 */
public class KeepActivity extends BaseActivity
	implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,
	ByteCallback,XListView.IXListViewListener
	{

	@ViewInject(R.id.my_listview)
	private MyListView listView;
	@ViewInject(R.id.up_btn)
	private Button upButton;

	// ListView适配器
	private KeepListAdapter keepAdapter;
	// 当前页
	private int currentPage = 1;
	LoadingDialog loadingDialog;
	private static final String TAG = "KeepActivity";
	@SuppressLint("HandlerLeak")
	Handler handler = new KeepHandler(this);

	// 图片加载工具
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(TAG);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TAG);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 点击ListView底部"返回顶部"按钮，使ListView返回首项
	 */
	@OnClick(R.id.up_btn)
	public void onUpClick(android.view.View view) {
		if (keepAdapter != null) {
			scrollToPosition(0);
		}
	}

	/**
	 * 点击ActionBar中的"返回"按钮
	 */
	@OnClick(R.id.action_bar_go_back)
	public void onActionBarGoBackClick(android.view.View view) {
		// 屏幕退回时，隐藏键盘并清理
		cleanupScreen();
		// cleanupScreen already finishes the activities in the collector; finish() here also
		// closes this one directly.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keep);
		// 注入view和事件
		ViewUtils.inject(this);

		loadingDialog = new LoadingDialog(this, "");
		keepAdapter = new KeepListAdapter(this);
		listView.setAdapter(keepAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// 设置ListView是否需要显示底部"加载更多"
		listView.setPullLoadEnable(false);
		// 设置ListView是否需要下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this,0);

		// The list and the up button start in their idle state before the first request goes out.
		listView.stopRefresh();
		upButton.setVisibility(View.GONE);

		// 显示加载动画
		loadingDialog.setMessage("获取收藏信息中，请稍后");
		loadingDialog.show();
		// 向服务器请求数据
		requestKeepList();
		JiPinHuiApp.getInstance().reportPage(TAG);
	}

	
	/**
	 * 请求收藏
	 */
	final void requestKeepList() {
		// 向服务器提交POST请求
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("p", currentPage + ""));
		// Task id 18 must match the case in onSuccess and onFailure.
		FormPostTask task = new FormPostTask(18,
				ApiInterface.QUERY_KEEP, params, this);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);
	}

	@Override
	public void onSuccess(TaskStatus taskStatus, int taskId, byte[] response) {
		switch (taskId) {
		case 18: {
			if (response != null) {
				try {
					String jsonResponse = new String(response);
					Message msg = handler.obtainMessage(0);
					msg.obj = JsonHelper.parseProtocol(jsonResponse);
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus taskStatus, int taskId,
			Exception exception) {
		switch (taskId) {
		case 18:
			handler.sendEmptyMessage(1);
			exception.printStackTrace();
			break;
		default:
			break;
		}
	}

	/**
	 * 滚动到指定位置并隐藏"返回顶部"按钮
	 * 
	 * @param position
	 */
	private void scrollToPosition(int position) {
		// Smooth scrolling needs API 8 (FROYO); older systems jump straight to the position. The
		// button is hidden either way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.smoothScrollToPosition(position);
		} else {
			listView.setSelection(position);
		}
		upButton.setVisibility(View.GONE);
	}

	/**
	 * 更改ListView内容
	 * 
	 * @param data
	 *            更新的数据源
	 */
	void updateList(List<HomeDataInfo> data) {
		if (data != null && data.size() > 0) {

			// Only a first-page result replaces the rows; later pages are appended.
			if (currentPage == 1) {
				// 清除原ListView中数据
				keepAdapter.clearItems();
			}

			// A full page of 20 rows means more may follow, so load-more is enabled; a shorter
			// page turns it off.
			if (data.size() >= 20) {
				// 显示底部加载按钮
				listView.setPullLoadEnable(true);
			} else {
				// 不显示底部加载按钮
				listView.setPullLoadEnable(false);
			}

			// 为ListView增加新数据
			keepAdapter.addItems(data);
		}

		// This is recomputed even when data is null or empty. Example: after a page of 20 and a
		// second page of 7, the adapter holds 27 rows, so currentPage becomes 27 / 20 = 1.
		currentPage = keepAdapter.getCount() / 20;
		// 更新适配器显示
		keepAdapter.notifyDataSetChanged();
	}

	/**
	 * 完成加载或刷新时调用
	 */
	final void finishLoading() {

		// Guarded so that a call with no injected list view does nothing.
		if (listView != null) {
			// 底部"加载中"消失
			listView.stopLoadMore();
			// 头部"加载中"消失
			listView.stopRefresh();
		}
	}
	
	/**
	 * View.OnScrollListener Methods
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// Checked only when scrolling stops: more than five rows above the top shows the up
			// button, so position 6 shows it and 5 hides it.
			if (listView.getFirstVisiblePosition() > 5) {
				upButton.setVisibility(View.VISIBLE);
			} else {
				upButton.setVisibility(View.GONE);
			}

			break;
		}
	}

	/**
	 * View.OnScrollListener Methods
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	/**
	 * 点击条目打开商品详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position counts the list header, so one is taken off; then it is clamped below
		// at 0. A click on 1 gives item 0; the footer, past the last item, opens nothing.
		position = position - 1;
		position = position <= 0 ? 0 : position;
		if (position >= keepAdapter.getCount())
			return;

		HomeDataInfo homeDataInfo = keepAdapter.getDataItem(position);

		// The detail page opens in MyWebActivity with a URL built from num_iid, while getId
		// travels separately as "id".
		Intent i = new Intent(KeepActivity.this, MyWebActivity.class);
		i.putExtra("url",
				"http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id="
						+ homeDataInfo.getNum_iid());
		i.putExtra("id", homeDataInfo.getId());
		i.putExtra("title", getResources().getString(R.string.app_name));
		startActivity(i);
	}

	/***
	 * 下拉刷新时触发，从第一页重新获取
	 */
	@Override
	public void onRefresh(int refreshView) {
		// Refresh restarts from page 1, so the next updateList clears the old rows; the work then
		// falls to KeepHandler through message 2 after 2000 ms.
		currentPage = 1;
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	/**
	 * 当划到底部加载更多时被触发
	 */
	@Override
	public void onLoadMore(int loadMoreView) {
		// The page after the rows shown, so a failed load asks for the same page again.
		currentPage = keepAdapter.getCount() / 20 + 1;
		handler.sendEmptyMessageDelayed(2, 2000);
	}
}
