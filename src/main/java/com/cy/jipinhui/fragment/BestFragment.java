/*
 * Shows the goods list for channel 4, backed by rows cached in LocalDataStore and refreshed from
 * the network. onCreateView renders the cache directly when it is non-empty, lastTime is set, and
 * TimeUtils.isHoursApart does not report lastTime 1 hour from now; otherwise it calls
 * loadFromNetwork. Pull-to-refresh and load-more set page and post a delayed message that also
 * ends in loadFromNetwork. Replies reach onObjectResult or onObjectFailure and are forwarded
 * through BestFragmentHandler, and onHomeDataLoaded writes them to the database and redraws
 * through showHomeData. The prefs keys lastTime, todayItem and count, each suffixed with
 * channelId, carry fetch time, banner count and server total between visits.
 */
package com.cy.jipinhui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.MyWebActivity;
import com.cy.jipinhui.adapter.GoodsAdapter;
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
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 好货fragment
 * 
 * 
 */
public class BestFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ObjectCallback,
        XListView.IXListViewListener {

    /**
     * Created in onCreateView and read again in onResume, which the fragment lifecycle runs after
     * onCreateView.
     */
    private LocalDataStore dataStore;
    @ViewInject(R.id.my_listview)
    private MyListView listView;
    @ViewInject(R.id.up_btn)
    private Button upButton;
    
    @ViewInject(R.id.title_tv)
    private TextView tv_title;
    @ViewInject(R.id.actionbar_btn_left)
    private ImageButton leftButton;
    
    @ViewInject(R.id.time_top_rl)
    private RelativeLayout time_top_rl;
    @ViewInject(R.id.time_tv)
    private TextView time_tv;
    @ViewInject(R.id.count_update_tv)
    private TextView count_update_tv;
    
    private GoodsAdapter adapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Recomputed from the number of stored rows in showHomeData and onLoadMore and reset to 1 by
     * onRefresh; loadFromNetwork appends it to the request URL.
     */
    private int page = 1; // 当前的产品列表页码
    /**
     * Serves as the database channel_id, the suffix of every prefs key used here, and the only
     * task id onObjectResult accepts.
     */
    private int channelId = 4;

    private String tag = "BestFragment";
    @SuppressLint("HandlerLeak")
    Handler handler = new BestFragmentHandler(this);
    private ResideMenu resideMenu;

    @OnClick(R.id.actionbar_btn_left)
    public void onMenuButtonClick(View view) {
        // resideMenu is null when MainActivity provides none, and the button is then made
        // invisible, so this toggle is expected only while a menu is present.
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating without a parent means the root's layout parameters from the XML are not
        // applied here.
        View view = inflater.inflate(R.layout.fragment_best,
                null);
        ViewUtils.inject(this, view);

        tv_title.setText(R.string.toolbar_four);
        
        // The host activity must be MainActivity; any other host makes this cast throw
        // ClassCastException.
        resideMenu = ((MainActivity) getActivity()).getResideMenu();
        if(resideMenu == null) {
            leftButton.setVisibility(View.INVISIBLE);
        }else {
            leftButton.setVisibility(View.VISIBLE);
        }
        
        adapter = new GoodsAdapter(getActivity(),
                R.layout.item_best, new ArrayList<HomeDataInfo>());
        adapter.setChannelId(channelId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Load-more starts off and is switched on only when the stored server count exceeds the
        // rows shown.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this,channelId);
        listView.stopRefresh();
        
        upButton.setOnClickListener(this);
        // Stays hidden until onScrollStateChanged sees the list come to rest with its first
        // visible position above 5.
        upButton.setVisibility(View.GONE);

        dataStore = new LocalDataStore(JiPinHuiApp.getInstance());
        try {
            // 从网络获取和从本地获取数据
            String now = TimeUtils.formatDateTimeMillis(System
                    .currentTimeMillis());
            List<HomeDataInfo> lists = dataStore
                    .getHomeDataList(channelId);
            // With nothing cached, the request goes out with page still at its initial 1.
            if (lists == null || lists.size() == 0) {
                loadFromNetwork(now);
            } else {
                String lastTime = PrefsUtil.getString("lastTime" + channelId);
                // A lastTime that was never stored, or one that isHoursApart reports as 1 hour
                // from now, forces a reload; otherwise the cached rows are shown with the banner
                // count saved alongside them.
                if (StringUtils.isEmpty(lastTime)
                        || TimeUtils.isHoursApart(lastTime, now, 1)) {
                    // Resetting todayItem to 0 hides the today banner for any cached display shown
                    // before the reply arrives. Page 1 replaces the stale cache.
                    PrefsUtil.putInt("todayItem" + channelId, 0);
                    page = 1;
                    Log.d("MainActivity",lastTime+"");
                    Log.d("MainActivity",now+"");
                    loadFromNetwork(now);
                } else {
                    int todayItem = PrefsUtil.getInt("todayItem" + channelId, 0);
                    showHomeData(lists, todayItem);
                }

            }
        } catch (Exception e) {
            // Any exception here is only printed, and the view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same tag for page-level analytics.
        com.umeng.analytics.MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(tag);
        try {
            // 从网络获取和从本地获取数据
            List<HomeDataInfo> lists = dataStore
                    .getHomeDataList(channelId);
            // On first start this repeats the rendering onCreateView may have done; showHomeData
            // clears the adapter first, so rows are not shown twice.
            if (lists != null && lists.size() != 0) {
                int todayItem = PrefsUtil.getInt("todayItem" + channelId, 0);
                showHomeData(lists, todayItem);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络拉取数据
     * 
     * @param now 当前时间
     */
    void loadFromNetwork(String now) {
        // 更新时间
        PrefsUtil.putString("lastTime" + channelId, now);

        // lastTime is stamped when the request starts, not when it succeeds, so a failed fetch
        // still delays the next hourly reload decided in onCreateView.
        HomeProtocol protocol = new HomeProtocol(channelId);
        StringBuilder urlSb = new StringBuilder();
        // The page number is appended directly to ApiInterface.BEST_INFO; for example, page 3 adds
        // the digit 3 at the end.
        urlSb.append(ApiInterface.BEST_INFO).append(this.page);
        // The uid parameter is added only when loginState, which the welcome screen's login
        // writes, is true.
        if(PrefsUtil.getBoolean("loginState", false)){
            urlSb.append("&uid=").append(PrefsUtil.getString("uid"));
        }
        protocol.setUrl(urlSb.toString());
        RequestHttpTask httpTask = new RequestHttpTask(protocol, getActivity());
        httpTask.setRequestType(HttpTask.TYPE_GET);
        // Results come back through onObjectResult or onObjectFailure because this fragment is the
        // listener.
        httpTask.setListener(this);
        JiPinHuiApp.getInstance().execute(httpTask);
    }

    /**
     * 列表数据获取成功回调监听
     * 
     * @param protocol
     *            回调的返回数据
     */
    public void onHomeDataLoaded(HomeProtocol protocol) {
        // The checks run in order: a null reply, a reply without a status protocol, then a status
        // other than 1. Each shows a toast and leaves the stored rows and the list unchanged.
        if (protocol == null) {
            showToast("未知错误");
        } else if (protocol.getProtocol() == null) {
            showToast("数据异常，请稍后重试");
        } else if (protocol.getProtocol().getStatus() != 1) {
            showToast(protocol.getProtocol().getMsg());
        } else {

            final int count = protocol.getCount(); // 总共多少条
            // A zero total disables load-more and leaves the cache and the displayed rows as they
            // were.
            if(count == 0){
                listView.setPullLoadEnable(false);
                showToast("极品汇的暂时没有商品，请查询其他分类");
            }else{
                try {
                    // Only page 1 deletes; rows from later pages are added to those already stored
                    // for this channel.
                    if (page == 1) {
                        // 若是第一页，重新加载，删除之前的数据
                        dataStore.deleteHomeData(channelId);
                    }

                    dataStore.saveHomeDataList(protocol.getHomeDataInfos(),
                            channelId);
                    
                    // The list is re-read from the database so the display holds every stored
                    // page, not just this reply.
                    List<HomeDataInfo> lists = dataStore
                            .getHomeDataList(channelId);
                    
                    // The total is kept so that later cache-only renders in showHomeData can
                    // decide whether to offer load-more.
                    PrefsUtil.putInt("count" + channelId, count);
                    showHomeData(lists, protocol.getTodayItem());
                    // 本地没有更多数据时提示不能加载更多
                    if (count <= lists.size()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showHomeData(List<HomeDataInfo> lists,int todayItem) {
        // Saving todayItem lets a later cache-only display restore the same banner, and a value of
        // 0 hides it.
        PrefsUtil.putInt("todayItem" + channelId, todayItem);
        if(todayItem == 0) {
            time_top_rl.setVisibility(View.GONE);
        }else {
            time_top_rl.setVisibility(View.VISIBLE);
            time_tv.setText(TimeUtils.getTodayWithWeekday());
            count_update_tv.setText("今日"+todayItem+"款超值精选");
        }
        
        // page becomes the number of full 20-row pages stored: 45 rows give 2, and 15 rows give 0,
        // which is raised to 1.
        page = lists.size() / 20;
        if (page <= 0) {
            page = 1;
        }
        // Load-more is offered on page 1 only while the server's last count is above the rows.
        if (page == 1 && PrefsUtil.getInt("count" + channelId, 0) > lists.size()) {
            listView.setPullLoadEnable(true);
        }
        adapter.clear();// 清空原有的数据，避免出现重复显示
        // addAll is used only from API 11 (Honeycomb); older versions add the items one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            adapter.addAll(lists);
        } else {
            for (int i = 0; i < lists.size(); i++) {
                adapter.add(lists.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    void refreshList() {
        // listView is null until ViewUtils.inject runs in onCreateView.
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    // 显示通用的toast提交信息
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onObjectResult(TaskStatus status, JsonRequest mRequest) {
        // 请求数据回调
        if (status == TaskStatus.SUCC && mRequest != null
                && HomeProtocol.class.isInstance(mRequest)) {
            // 分类回调
            if (mRequest.getTaskId() == channelId) {
                HomeProtocol protocol = (HomeProtocol) mRequest;
                // Results go through the handler so that list and toast updates run on its looper,
                // which belongs to the thread that constructed this fragment.
                Message msg = handler.obtainMessage(0);
                msg.obj = protocol;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onObjectFailure(TaskStatus status, Exception mException) {
        // 请求数据失败回调
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onRefresh(int id) {
        // Setting page to 1 makes onHomeDataLoaded replace the stored rows, and the fetch itself
        // starts 2000 ms later through message 2.
        page = 1;
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onLoadMore(int id) {
        // The next page follows the rows shown, so a failed fetch asks for the same page again;
        // its rows are appended.
        page = adapter.getCount() / 20 + 1;
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // The up button appears once more than 5 rows are scrolled past and the list comes to
            // rest.
            if (listView.getFirstVisiblePosition() > 5) {
                upButton.setVisibility(View.VISIBLE);
            } else {
                upButton.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // position runs one ahead of the adapter index, so subtracting 1 maps it back; position 0
        // is clamped to the first item, so positions 0 and 1 both open item 0.
        int pos = position - 1;

        if (pos <= 0) {
            pos = 0;
        }
        if (pos >= adapter.getCount()) {
            return; // the footer, or an empty list
        }

        HomeDataInfo homeDataInfo = adapter.getItem(pos);
        
        // The web page is addressed by the item's num_iid, while its local id and the app name
        // travel as extras.
        Intent intent = new Intent(getActivity(), MyWebActivity.class);
        intent.putExtra("url", "http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id="
                + homeDataInfo.getNum_iid());
        intent.putExtra("id", homeDataInfo.getId());
        intent.putExtra("title", getResources()
                .getString(R.string.app_name));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.up_btn:
            // adapter is null only before onCreateView runs.
            if (adapter != null)
                scrollToPosition(0);

            break;
        default:
            break;
        }

    }

    private void scrollToPosition(int position) {
        // smoothScrollToPosition is used from API 8 (Froyo); older versions jump with
        // setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(position);
        } else {
            listView.setSelection(position);
        }
        // The button hides at once, because the scroll-state check only runs at the next idle
        // state.
        upButton.setVisibility(View.GONE);
    }

}
