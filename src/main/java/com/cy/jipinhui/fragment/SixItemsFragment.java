/*
 * Fetches and caches the channel-1 goods list, serving the cache while the last fetch is within
 * the hour check. loadData saves the fetch time and queues a RequestHttpTask whose callbacks post
 * messages to uiHandler. Those messages stop the indicators and either apply the result through
 * onHomeDataLoaded or show a resource-string error. onHomeDataLoaded rewrites or appends to the
 * cache and redraws through showHomeData, which also recomputes page. Refresh and load-more set
 * page and post a delayed reload, and preference keys end in 1 (lastTime1, todayItem1, count1).
 */
package com.cy.jipinhui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.adapter.GoodsAdapter;
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.MyWebActivity;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.JsonRequest;
import com.cy.jipinhui.network.ObjectCallback;
import com.cy.jipinhui.network.HttpTask;
import com.cy.jipinhui.network.RequestHttpTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.util.TimeUtils;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.HomeProtocol;
import com.cy.jipinhui.view.MyListView;
import com.external.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Same flow as the nine-item list, but with channelId 1, the SIX_INFO URL, and string-resource
 * toasts.
 */
public class SixItemsFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ObjectCallback, XListView.IXListViewListener {
    /**
     * Read from MainActivity in onCreateView. When it is null the left button is hidden, so
     * onMenuClick, which dereferences it, is not reached by tapping.
     */
    private ResideMenu resideMenu;

	@ViewInject(R.id.my_listview)
	private MyListView listView;
	@ViewInject(R.id.up_btn)
	private Button upButton;
	@ViewInject(R.id.title_tv)
	private TextView titleView;
	@ViewInject(R.id.actionbar_btn_left)
	private ImageButton leftButton;

	@ViewInject(R.id.time_top_rl)
	private RelativeLayout timeTopLayout;
	@ViewInject(R.id.time_tv)
	private TextView timeView;
	@ViewInject(R.id.count_update_tv)
	private TextView countUpdateView;

	/**
	 * Mirrors the cache on screen: showHomeData clears and refills it, and its count drives the
	 * page chosen in onLoadMore.
	 */
	private GoodsAdapter adapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Page for the next request. Refresh sets 1, load-more sets rows / 20 + 1, and each redraw
	 * sets rows / 20 with a floor of 1. Page 1 also makes onHomeDataLoaded delete the cache first.
	 */
	private int page = 1;
	/**
	 * Shared as request channel, cache partition, preference key suffix and the task id accepted
	 * in onObjectResult.
	 */
	private int channelId = 1;

	/**
	 * Page name reported to analytics by onResume and onPause.
	 */
	private String tag = "SixFragment";

	/**
	 * Message 0 holds a HomeProtocol, 1 signals failure and 2 runs loadData. Built with the
	 * no-argument Handler constructor, it posts work to the looper of the thread that creates the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new SixItemsHandler(SixItemsFragment.this);

	/**
	 * Passes straight to Fragment; visibility changes start no load.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so container layout parameters are ignored for the root.
		View view = inflater.inflate(R.layout.fragment_item, null);

		// Fills the @ViewInject fields and binds both @OnClick methods; every later view access
		// depends on it.
		ViewUtils.inject(this, view);

		titleView.setText(R.string.toolbar_one);

        // The cast needs the object from getActivity() to be a MainActivity, or it throws
        // ClassCastException.
        resideMenu = ((MainActivity) getActivity()).getResideMenu();

        if (resideMenu == null) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

		// Begins empty and is filled only by showHomeData.
		adapter = new GoodsAdapter(getActivity(), R.layout.item_my,
				new ArrayList<HomeDataInfo>());
		adapter.setChannelId(channelId);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Off until a response, or a page-1 redraw, shows the server holds more rows than the
		// cache.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, channelId);

		listView.stopRefresh();

		// The up button's click is bound through @OnClick on onUpClick, so no listener is set
		// here.
		upButton.setVisibility(View.GONE);

		// onResume reads dao and runs after this, so it must be created here.
		dao = new LocalDataStore(JiPinHuiApp.getInstance());
		try {
			String timeStamp = TimeUtils.formatDateTimeMillis(System
					.currentTimeMillis());
			// A missing or empty cache always fetches; otherwise the time saved by loadData is
			// compared with now.
			List<HomeDataInfo> homeList = dao.getHomeDataList(channelId);
			if (homeList == null || homeList.size() == 0) {
				// 请求数据
				loadData(timeStamp);
			} else {
				String lastTime = PrefsUtil
						.getString("lastTime" + channelId);
				// 该几个时间差不超过1小时，显示缓存数据，否则请求数据并更新缓存，previous time 为空，也需要请求数据
				if (StringUtils.isEmpty(lastTime)
						|| TimeUtils
								.isHoursApart(lastTime, timeStamp, 1)) {
					// 时间过期，更新时间，设置显示的更新数量为0
					PrefsUtil.putInt("todayItem" + channelId, 0);
					// Page 1 makes onHomeDataLoaded drop the outdated rows before storing new
					// ones.
					page = 1;
					loadData(timeStamp);
				} else {
					// Still fresh: redraw from the cache with the saved today count.
					showHomeData(homeList, PrefsUtil.getInt("todayItem"
							+ channelId, 0));
				}
			}
		} catch (Exception e) {
			// Failures are logged only; the inflated view is returned either way.
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(tag);
		try {
			// Each resume redraws from the cache so rows stored while paused are shown; an empty
			// cache changes nothing.
			List<HomeDataInfo> homeList = dao.getHomeDataList(channelId);
			if (homeList != null && homeList.size() != 0) {
				showHomeData(homeList, PrefsUtil.getInt(
						"todayItem" + channelId, 0));
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(tag);
	}

	private LocalDataStore dao;

	// 请求数据
	void loadData(String timeStamp) {
		// Stored before sending, so the next hour check counts from this attempt even if the
		// request fails.
		PrefsUtil.putString("lastTime" + channelId, timeStamp);
		HomeProtocol homeProtocol = new HomeProtocol(channelId);
		// url
		StringBuilder builder = new StringBuilder();
		builder.append(ApiInterface.SIX_INFO);
		// page
		builder.append(this.page);
		// login
		boolean isLogin = PrefsUtil.getBoolean(
				"loginState", false);
		if (isLogin) {
			builder.append("&uid=");
			builder.append(PrefsUtil
					.getString("uid"));
		}
		homeProtocol.setUrl(builder.toString());

		// Results go to onObjectResult or onObjectFailure through setListener(this); the app
		// object executes the task.
		RequestHttpTask requestTask = new RequestHttpTask(homeProtocol, getActivity());
		requestTask.setRequestType(HttpTask.TYPE_GET);
		requestTask.setListener(this);

		JiPinHuiApp.getInstance().execute(requestTask);
	}

	/**
	 * Called by uiHandler after refreshList. A null result, a missing body and a non-1 status each
	 * end with a toast, the last one showing the server's text. A zero count disables load-more
	 * and keeps the cache as it was.
	 */
	public void onHomeDataLoaded(HomeProtocol protocol) {
		if (protocol == null) {
			showToastRes(R.string.unknown_error);
		} else if (protocol.getProtocol() == null) {
			showToastRes(R.string.sql_error_retry);
		} else if (protocol.getProtocol().getStatus() != 1) {
			showToast(protocol.getProtocol().getMsg());
		} else {
			if (protocol.getCount() == 0) {
				listView.setPullLoadEnable(false);
				showToast("6块9的暂时没有商品，请查询其他分类");
				return;
			}
			try {
				// Page 1 replaces the channel's cache. Later pages append to it.
				if (page == 1) {
					dao.deleteHomeData(channelId);
				}

				// After saving, the rows are re-read from the store, so the list covers every page
				// saved so far, not just this response.
				dao.saveHomeDataList(
						protocol.getHomeDataInfos(), channelId);

				List<HomeDataInfo> homeList = dao
						.getHomeDataList(channelId);

				// Kept so that a later redraw from the cache alone can still decide on load-more.
				PrefsUtil.putInt("count" + channelId, protocol.getCount());
				// 显示数据
				showHomeData(homeList, protocol.getTodayItem());
				// Compares the server's total count with the rows now stored. Once the stored rows
				// reach that total, setPullLoadEnable(false) is called.
				if (protocol.getCount() <= homeList.size()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Saves todayItem, sets the header, derives page from the row count and swaps the adapter
	 * contents for homeList.
	 */
	private void showHomeData(List<HomeDataInfo> homeList, int todayItem) {
		// save today item
		PrefsUtil.putInt("todayItem" + channelId,
				todayItem);

		adapter.setNewItemCount(todayItem);

		// 刷新时间的控制
		if (todayItem == 0) {
			timeTopLayout.setVisibility(View.GONE);
		} else {
			timeTopLayout.setVisibility(View.VISIBLE);

			// 显示更新时间
			String dateNow = TimeUtils.getTodayWithWeekday();
			this.timeView.setText(dateNow);

			// 显示更新数量
			String countUpdateStr = "今日更新" + todayItem + "款宝贝";
			countUpdateView.setText(countUpdateStr);
		}

		// Twenty rows per page: 60 rows give page 3, and 15 rows give 0, which the next check
		// turns into 1.
		this.page = homeList.size() / 20;
		if (this.page <= 0) {
			this.page = 1;
		}
		// Load-more is offered on page 1 only while the server's last count is above the rows.
		if (this.page == 1 && PrefsUtil.getInt("count" + channelId, 0) > homeList.size()) {
			listView.setPullLoadEnable(true);
		}

		// Cleared first because homeList is the full cached list; adding to existing rows would
		// duplicate them.
		adapter.clear();

		// 同步数据到adapter
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adapter.addAll(homeList);
		} else {
			for (int i = 0; i < homeList.size(); i++) {
				adapter.add(homeList.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends both pull indicators; the null check covers calls before onCreateView has injected
	 * listView.
	 */
	void refreshList() {
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	/**
	 * Shows plain text, such as the server's message or the empty-channel notice.
	 */
	void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resource variant used for fixed error texts, here and by the handler's failure case.
	 */
	void showToastRes(int msgRes) {
		Toast.makeText(getActivity(), msgRes, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onObjectResult(TaskStatus status, JsonRequest request) {
		// Only successful HomeProtocol results whose task id equals this channelId are handled.
		// Anything else is dropped.
		if (status == TaskStatus.SUCC) {
			if (request != null && HomeProtocol.class.isInstance(request)
					&& request.getTaskId() == channelId) {
				HomeProtocol homeProtocol = (HomeProtocol) request;
				// Posting moves the cache write and view updates onto the handler's looper.
				Message msg = uiHandler.obtainMessage(0);
				msg.obj = homeProtocol;
				uiHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onObjectFailure(TaskStatus status, Exception e) {
		// Sent for every failure regardless of channel, so the indicators stop and the error toast
		// shows.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onRefresh(int id) {
		// Page 1 makes the delayed reload replace the cache; message 2 fires after 2000 ms.
		this.page = 1;
		uiHandler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onLoadMore(int id) {
		// The next page follows the rows shown, so a failed load asks for the same page again.
		// Pending reloads are not cancelled.
		this.page = adapter.getCount() / 20 + 1;
		uiHandler.sendEmptyMessageDelayed(2, 2000);
	}

	/**
	 * item点击跳转
	 * <p>
	 * 处理两种情况，header和footer
	 * </p>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one and clamped at 0, so positions 0 and 1 both open item 0.
		// With 20 items, position 20 opens item 19 and position 21 gives 20 and returns.
		int realPosition = position - 1;
		if (realPosition <= 0) {
			realPosition = 0;
		}
		if (realPosition >= adapter.getCount()) {
			return; // the footer, or an empty list
		}

		HomeDataInfo item = adapter.getItem(realPosition);

		Intent it = new Intent(getActivity(), MyWebActivity.class);

		// The address is built from the item's num_iid, and the item's id is passed separately.
		String url = "http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id="
				+ item.getNum_iid();
		it.putExtra("url", url);
		it.putExtra("id", item.getId());
		it.putExtra("title", getResources()
				.getString(R.string.app_name));
		startActivity(it);
	}

	/**
	 * Bound by ViewUtils.inject; scrolls the list back to the top.
	 */
	@OnClick(R.id.up_btn)
	public void onUpClick(View view) {
		if (adapter != null) {
			scrollToPosition(0);
		}
	}

    /**
     * Annotation-bound toggle: each tap opens the side menu when closed and closes it when open.
     */
    @OnClick(R.id.actionbar_btn_left)
    public void onMenuClick(View v) {
        if (resideMenu.isOpened()){
            resideMenu.closeMenu();//关闭菜单
        }else{
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);//打开菜单
        }
    }

	private void scrollToPosition(int position) {
		// Smooth scrolling from FROYO on; older platforms jump directly to the position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.smoothScrollToPosition(position);
		} else {
			listView.setSelection(position);
		}
		// Hidden immediately; an idle scroll past row 5 brings it back.
		upButton.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Evaluated only when scrolling stops: first visible position 6 or more shows the
			// button, otherwise it is hidden.
			if (listView.getFirstVisiblePosition() > 5) {
				upButton.setVisibility(View.VISIBLE);
			} else {
				upButton.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Part of the interface; per-frame scroll callbacks are not used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
