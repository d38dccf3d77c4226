/*
 * Lists goods for one channel, channel 3. The list is filled from locally cached rows, and pages
 * are fetched from the server when the cache is empty or its saved fetch time is stale.
 * requestItems builds the page URL and runs a task whose callbacks post messages to the handler.
 * showHomeData then replaces or extends the cached rows, and showList copies them into the adapter
 * and recomputes page. Pull-to-refresh and load-more only set page and post a delayed request
 * message. The page field, the prefs keys suffixed with channelId and the cache are state these
 * methods share.
 */
package com.cy.jipinhui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.cy.jipinhui.network.ObjectCallback;
import com.cy.jipinhui.network.JsonRequest;
import com.cy.jipinhui.network.HttpTask;
import com.cy.jipinhui.network.RequestHttpTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.util.TimeUtils;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.HomeProtocol;
import com.cy.jipinhui.view.MyListView;
import com.external.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 值得买fragment
 * 
 */
public class WorthBuyFragment extends Fragment implements 
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ObjectCallback, XListView.IXListViewListener
{
	
	/**
	 * channelId 3 is the key for cached rows, the adapter's channel and the task id check. It also
	 * suffixes the prefs keys, giving "lastTime3" and "todayItem3".
	 */
	@ViewInject(R.id.my_listview)
	private MyListView listView;
	@ViewInject(R.id.up_btn)
	private Button upButton;
	@ViewInject(R.id.title_tv)
	private TextView titleView;
	@ViewInject(R.id.actionbar_btn_left)
	private ImageButton leftButton;
	@ViewInject(R.id.time_top_rl)
	private RelativeLayout timeLayout;
	@ViewInject(R.id.time_tv)
	private TextView timeView;
	@ViewInject(R.id.count_update_tv)
	private TextView countView;
	
	private GoodsAdapter adapter;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The next page to request. onRefresh, onLoadMore and the stale-cache path set it, and
	 * showList recomputes it from the row count.
	 */
	private int page = 1;
	private int channelId = 3;
	private ResideMenu resideMenu;
	
	private String pageName = "WorthBuyFragment";
	
	private LocalDataStore dataStore;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);

	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item, null);
		// Must run before any annotated field below is used.
		ViewUtils.inject(this, view);
		
		titleView.setText(R.string.toolbar_three);

		resideMenu = ((MainActivity) getActivity()).getResideMenu();

		if(resideMenu == null){
			leftButton.setVisibility(View.INVISIBLE);
		}else{
			leftButton.setVisibility(View.VISIBLE);
		}

		//初始化适配器
		adapter = new GoodsAdapter(getActivity(), R.layout.item_my, new ArrayList<HomeDataInfo>());
		// The same channelId tags the adapter, the list's refresh listener and every cache and
		// prefs lookup, so they stay in step.
		adapter.setChannelId(channelId);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		//设置上拉刷新
		listView.setPullLoadEnable(false);
		//设置下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, channelId);
		
		listView.stopRefresh();
		
		upButton.setOnClickListener(this);
		upButton.setVisibility(View.GONE);
		
		//加载本地首页数据
		dataStore = new LocalDataStore(JiPinHuiApp.getInstance());
		try{
			// This time is compared with the saved fetch time, and if a request goes out it is
			// saved as the new fetch time.
			String currentTime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());

			List<HomeDataInfo> list = dataStore.getHomeDataList(channelId);

			if(list == null || list.size() == 0){
				//本地无数据，要求服务器获取数据
				requestItems(currentTime);
			}else{
				String lastTime = com.cy.jipinhui.util.PrefsUtil.getString("lastTime" + channelId);
				// Refetches from page 1 when no fetch time is saved or when TimeUtils reports the
				// two times an hour apart. The saved today count is reset to 0 first.
				if(StringUtils.isEmpty(lastTime) || TimeUtils.isHoursApart(lastTime, currentTime, 1)){
					//要求服务器获取数据
					com.cy.jipinhui.util.PrefsUtil.putInt("todayItem" + channelId, 0);
					page = 1;
					requestItems(currentTime);
				}else{//刷新本地数据
					// Otherwise the cached rows are shown with the today count saved by the last
					// showList.
					showList(list, com.cy.jipinhui.util.PrefsUtil.getInt("todayItem" + channelId, 0));
				}
			}
		}catch (Exception e) {
			// Any failure here is only logged, and the list stays empty until a refresh or
			// onResume finds cached rows.
			e.printStackTrace();
		}
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		//加载本地数据
		try {
			// Reloads cached rows on every resume, so rows saved while the fragment was away are
			// shown. An empty cache leaves the adapter as it is.
			List<HomeDataInfo> list = dataStore.getHomeDataList(channelId);
			if(list != null && list.size() != 0){
				//刷新本地数据
				showList(list, com.cy.jipinhui.util.PrefsUtil.getInt("todayItem" + channelId, 0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void requestItems(String currentTime){

		// The fetch time is saved before the request is sent, so a request that fails still counts
		// as a fresh fetch for the hour check.
		com.cy.jipinhui.util.PrefsUtil.putString("lastTime" + channelId, currentTime);

		HomeProtocol protocol = new HomeProtocol(channelId);
		//组装请求地址
		StringBuilder url = new StringBuilder();
		url.append(ApiInterface.WORTH_BUY_INFO);

		// The page number is appended directly after the API prefix, followed by &uid= and the uid
		// only when the login flag is set.
		url.append(page);

		//添加id
		boolean loginState = com.cy.jipinhui.util.PrefsUtil.getBoolean("loginState", false);
		if(loginState){
			url.append("&").append("uid=").append(com.cy.jipinhui.util.PrefsUtil.getString("uid"));
		}

		protocol.setUrl(url.toString());
		
		// Results come back to this fragment through onObjectResult or onObjectFailure.
		RequestHttpTask task = new RequestHttpTask(protocol, getActivity());
		task.setRequestType(HttpTask.TYPE_GET);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);
	}
	
	/**
	 * Checks run in order: a missing protocol, a missing inner protocol, a status other than 1
	 * (whose message is shown), and a zero count, which also turns load-more off.
	 */
	public void showHomeData(HomeProtocol homeProtocol){
		if(homeProtocol == null){
			showToast("未知错误");
		}else if(homeProtocol.getProtocol() == null){
			showToast("数据异常，请稍后重试");
		}else if(homeProtocol.getProtocol().getStatus() != 1){
			showToast(homeProtocol.getProtocol().getMsg());
		}else if(homeProtocol.getCount() == 0){
			//显示没有更多了
			listView.setPullLoadEnable(false);
			showToast("值得买的暂时没有商品，请查询其他分类");
		}else{
			try {
				//清空以前的数据
				if(page == 1){
					// Page 1 replaces the cache by deleting this channel's old rows before the new
					// page is saved, while later pages are appended.
					dataStore.deleteHomeData(channelId);
				}
				//保存首页数据
				dataStore.saveHomeDataList(homeProtocol.getHomeDataInfos(), channelId);
				//查询所有数据
				List<HomeDataInfo> dataInfos = dataStore.getHomeDataList(channelId);
				
				// The server's total count is kept in prefs, so showList can decide on load-more
				// when the list is later shown from cache.
				com.cy.jipinhui.util.PrefsUtil.putInt("count" + channelId, homeProtocol.getCount());
				showList(dataInfos, homeProtocol.getTodayItem());
				// Load-more stays on while the server count exceeds the stored rows. A count of 45
				// with 40 rows enables it, and a count of 40 with 40 rows disables it.
				if(homeProtocol.getCount() <= dataInfos.size()){
					//显示没有更多了
					listView.setPullLoadEnable(false);
				}else{
					//设置允许上拉刷新
					listView.setPullLoadEnable(true);
				}
				
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	private void showList(List<HomeDataInfo> list, int todayItemCount){

		// The today count is saved so that the cached paths in onCreateView and onResume can show
		// the same banner.
		com.cy.jipinhui.util.PrefsUtil.putInt("todayItem" + channelId, todayItemCount);
		//设置今日更新商品数量
		adapter.setNewItemCount(todayItemCount);
		// A count of 0 hides the date and count banner.
		if(todayItemCount == 0){
			timeLayout.setVisibility(View.GONE);
		}else{
			timeLayout.setVisibility(View.VISIBLE);
			timeView.setText(TimeUtils.getTodayWithWeekday());
			countView.setText("今日更新" + todayItemCount + "款宝贝");
		}
		
		// page becomes the number of full 20-row pages: 45 rows give 2, and 15 rows give 0, which
		// is raised to 1.
		page = list.size() / 20;
		if(page <= 0){
			page = 1;
		}
		// For a fetched page showHomeData's count check runs after this and decides; a list shown
		// from the cache keeps load-more on page 1 while the server's last count is above its rows.
		if(page == 1 && com.cy.jipinhui.util.PrefsUtil.getInt("count" + channelId, 0) > list.size()){
			listView.setPullLoadEnable(true);
		}
		//刷新数据显示
		adapter.clear();
		// addAll exists only from API 11 on, so older versions add the rows one at a time.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			adapter.addAll(list);
		}else{
			for(int i = 0; i < list.size(); i++){
				adapter.add(list.get(i));
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			// Nothing is left to update once the fragment has left its activity.
			if (getActivity() == null) return;
			switch (message.what) {
			
			case 0://首页数据请求结果
				// Both result and error messages stop the refresh and load-more indicators first.
				stopRefresh();
				HomeProtocol homeProtocol = (HomeProtocol) message.obj;
				showHomeData(homeProtocol);
				break;
				
			case 1://错误信息
				stopRefresh();
				showToast("出现错误，请稍后刷新重试");
				break;
				
			// Uses the page set by onRefresh or onLoadMore just before.
			case 2://请求数据
				String currentTime = TimeUtils.formatDateTimeMillis(System.currentTimeMillis());
				requestItems(currentTime);
				break;
			}
			
		}

		
	};
	private void stopRefresh(){
		// listView is null until onCreateView injects it, hence the check.
		if(listView != null){
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}
	private void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onObjectResult(TaskStatus status, JsonRequest request) {
		// Only successful HomeProtocol results are forwarded, and any other success is ignored
		// without a message.
		if(status == TaskStatus.SUCC && request != null && HomeProtocol.class.isInstance(request)){
			//request is successed
			HomeProtocol protocol = (HomeProtocol) request;
			// Responses whose task id differs from channelId are dropped.
			if(protocol.getTaskId() == channelId){
				// The protocol travels in the message, so showHomeData runs on the handler's
				// thread.
				Message message = handler.obtainMessage(0);
				message.obj = protocol;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onObjectFailure(TaskStatus status, Exception ex) {
		// Every failure, whatever its status, shows the same toast after the indicators stop.
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onRefresh(int id) {
		// Restarts from page 1 so that the result replaces the cache, and the request goes out
		// after a 2000 ms delay.
		page = 1;
		
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onLoadMore(int id) {
		// With 40 rows shown, this asks for page 3.
		page = adapter.getCount() / 20 + 1;
		
		// Moves to the page after the rows shown (a failed load asks for it again), then requests
		// it after 2000 ms.
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The up button is shown only after scrolling stops with more than 5 rows above the top.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (listView.getFirstVisiblePosition() > 5){
				upButton.setVisibility(View.VISIBLE);
			}else{
				upButton.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@OnClick(R.id.left_btn_layout) public void toggleMenu(View view){
		// With no categories the button is hidden, but its layout still takes the tap.
		if(resideMenu == null) return;
		if(resideMenu.isOpened()){
			resideMenu.closeMenu();
		}else{
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Positions are shifted down by one and then clamped: position 0 gives -1, which reads row
		// 0, and a position past the end reads the last row.
		int realPosition = position - 1;
		
		if (realPosition >= adapter.getCount()) {
			realPosition = adapter.getCount() - 1;
		}
		
		HomeDataInfo goodsInfo = adapter.getItem(realPosition > 0 ? realPosition : 0);
		
		Intent intent = new Intent(getActivity(), MyWebActivity.class);
		
		// The detail page is opened with the item's num_iid as its id parameter, and the item id
		// and app name go along as extras.
		intent.putExtra("url", "http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id=" + goodsInfo.getNum_iid());
		intent.putExtra("id", goodsInfo.getId());
		intent.putExtra("title", getResources().getString(R.string.app_name));
		startActivity(intent);
		
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.up_btn:
				if(null != adapter){
					// The only position passed is 0, the first row.
					scrollToTop(0);
				}
				break;
	
			default:
				break;
		}
	
	}
	
	/**
	 * 回到顶部
	 * 
	 */
	private void scrollToTop(int position){
		
		// smoothScrollToPosition exists from API 8 on, so older versions jump there with
		// setSelection.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			listView.smoothScrollToPosition(position);
		}else{
			listView.setSelection(position);
		}
		// The up button is hidden at once, and the next idle scroll state decides its visibility
		// again.
		upButton.setVisibility(View.GONE);
		
	}
	
}
