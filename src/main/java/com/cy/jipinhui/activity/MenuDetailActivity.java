/*
 * Shows the products of one category, which arrives in the intent under "cate", in a paging list
 * that loads 20 rows per page. loadData builds a GET request with the category id, the page and,
 * when logged in, the user id, and runs it on the application executor. onObjectResult forwards a
 * successful reply to handler as message 0, and onObjectFailure sends message 1. showResult
 * renders a reply: it shows status problems as toasts, clears the adapter for page 1, appends rows
 * and turns load-more on only after a full page. Refresh and load-more set page and post message 2
 * after a two-second delay.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.adapter.KeepToggleAdapter;
import com.cy.jipinhui.network.JsonRequest;
import com.cy.jipinhui.network.ObjectCallback;
import com.cy.jipinhui.network.HttpTask;
import com.cy.jipinhui.network.RequestHttpTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.HomeProtocol;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.LoadingDialog;
import com.cy.jipinhui.view.MyListView;
import com.external.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主菜单子项详情
 */
public class MenuDetailActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ObjectCallback, XListView.IXListViewListener {
	@SuppressWarnings("unused")
	private static final String TAG = "MenuDetailActivity";

	@ViewInject(R.id.my_listview)
	private MyListView listView;
	@ViewInject(R.id.up_btn)
	private Button upButton;
	@ViewInject(R.id.title_tv)
	private TextView titleText;

	private CateDataInfo category;

	private KeepToggleAdapter adapter;
	/**
	 * 1-based page number sent as p; showResult resets it from the row count.
	 */
	private int page = 1;

	LoadingDialog loadingDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressLint("HandlerLeak")
	Handler handler = new MenuDetailHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MenuDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MenuDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keep);

		ViewUtils.inject(this);
		// Without a category there is nothing to request, so the screen closes before any list
		// setup.
		category = (CateDataInfo) getIntent().getSerializableExtra("cate");
		if (category == null) {
			showToast("数据出现错误，请重新尝试");
			finish();
			return;
		}
		loadingDialog = new LoadingDialog(this, "");
		adapter = new KeepToggleAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Both pull gestures start off; showResult turns them on once data arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 0);
		listView.stopRefresh();

		upButton.setVisibility(View.GONE);
		titleText.setText(category.getName());
		loadingDialog.setMessage("获取信息中，请稍后");
		loadingDialog.show();

		JiPinHuiApp.getInstance().reportCategoryPage(TAG, category.getName());
		loadData();
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// 19 is the task id that onObjectResult checks before forwarding a reply.
		HomeProtocol protocol = new HomeProtocol(19);
		StringBuilder url = new StringBuilder(ApiInterface.MENU_DETAIL);
		// Example: category id 7 on page 2 appends "&cid=7&p=2". The uid is added only when the
		// loginState preference is true.
		url.append("&cid=").append(category.getId()).append("&p=").append(page);
		if (PrefsUtil.getBoolean("loginState", false))
			url.append("&uid=").append(PrefsUtil.getString("uid"));
		protocol.setUrl(url.toString());
		RequestHttpTask task = new RequestHttpTask(protocol, this);
		task.setRequestType(HttpTask.TYPE_GET);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);
	}

	@OnClick(R.id.up_btn)
	public void onUpClick(View v) {
		if (adapter != null) {
			scrollToPosition(0);
		}
	}

	private void scrollToPosition(int position) {
		// Older platforms have no smooth scrolling, so the list jumps straight to the row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			listView.smoothScrollToPosition(position);
		else
			listView.setSelection(position);
		upButton.setVisibility(View.GONE);
	}

	@OnClick(R.id.back_iv)
	public void onActionBarGoBackClick(View v) {
		cleanupScreen();
		finish();
	}

	/**
	 * Checks run in order: no protocol, no inner protocol, a status other than 1 (shows the
	 * server's message), then a zero count. Each ends with a toast and leaves the list as it was.
	 */
	void showResult(HomeProtocol protocol) {
		if (protocol == null) {
			showToast("未知错误");
			return;
		}
		if (protocol.getProtocol() == null) {
			showToast("数据异常，请稍后重试");
			return;
		}
		if (protocol.getProtocol().getStatus() != 1) {
			showToast(protocol.getProtocol().getMsg());
			return;
		}
		if (protocol.getCount() == 0) {
			// 读取到服务器当前数据为空
			listView.setPullLoadEnable(false);
			showToast("该分类没有数据，请尝试其他分类");
			return;
		} else {
			List<HomeDataInfo> list = protocol.getHomeDataInfos();
			if (list != null && list.size() > 0) {
				// 加载更多会追加adapter,刷新重新填充adapter
				if (page == 1)
					adapter.clearItems();
				listView.setPullRefreshEnable(true);
				// A full page of 20 means more may follow. A shorter page ends paging, and after
				// page 1 the user is told so.
				if (list.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					if (page != 1)
						showToast("没有更多数据了");
					listView.setPullLoadEnable(false);
				}
				adapter.addItems(list);
			}
			// Derived from the rows held, not from the page just loaded: both 40 and 45 rows give
			// 2.
			page = adapter.getCount() / 20;
			adapter.notifyDataSetChanged();
		}
	}

	final void stopLoading() {
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The up button appears only when scrolling stops with more than five rows above the
			// first visible one.
			if (listView.getFirstVisiblePosition() > 5)
				upButton.setVisibility(View.VISIBLE);
			else
				upButton.setVisibility(View.GONE);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts position down one and clamps it to the adapter's range: positions 0 and 1 both
		// open row 0, and a position past the end opens the last row.
		int pos = position - 1;
		if (pos <= 0)
			pos = 0;
		if (pos >= adapter.getCount())
			pos = adapter.getCount() - 1;
		HomeDataInfo info = adapter.getDataItem(pos);
		if (info == null) {
			showToast("数据出现错误，请重新尝试");
			return;
		} else {
			Intent i = new Intent(this, MyWebActivity.class);
			// The detail address is built from the item's num_iid, while its id is sent as a
			// separate extra.
			String url = "http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id=" + info.getNum_iid();
			i.putExtra("url", url);
			i.putExtra("id", info.getId());
			i.putExtra("title", getResources().getString(R.string.app_name));
			startActivity(i);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Page 1 makes showResult replace the list instead of appending to it; the reload is left
		// to handler, two seconds later.
		page = 1;
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onLoadMore(int id) {
		// The page after the rows shown, so a failed load asks for the same page again.
		page = adapter.getCount() / 20 + 1;
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	/** 加载数据成功 */
	@Override
	public void onObjectResult(TaskStatus status, JsonRequest request) {
		// Only successful HomeProtocol replies tagged 19 are forwarded; any other reply is dropped
		// without notifying handler.
		if (status == TaskStatus.SUCC && request != null && HomeProtocol.class.isInstance(request)
				&& request.getTaskId() == 19) {
			HomeProtocol protocol = (HomeProtocol) request;
			Message msg = handler.obtainMessage(0);
			msg.obj = protocol;
			handler.sendMessage(msg);
		}
	}

	/** 加载数据失败 */
	@Override
	public void onObjectFailure(TaskStatus status, Exception exception) {
		handler.sendEmptyMessage(1);
	}

}
