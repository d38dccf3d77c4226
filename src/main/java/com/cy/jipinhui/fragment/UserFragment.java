/*
 * Shows either the stored user's profile area or the login and register buttons, and routes taps
 * on the screen's entries to other activities, a share dialog and a feedback object. onResume
 * drives the state. It reports the page start to analytics, rebuilds the feedback object and
 * starts its sync on a background thread, then reads the login flag and uid from prefs and loads
 * the stored user through LocalDataStore. showUserInfo and showLoggedOut switch the views and set
 * loggedIn, which the profile and favorites taps check. onCreateView must run first, because it
 * binds the views and creates the data store that onResume uses.
 */
package com.cy.jipinhui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cy.jipinhui.R;
import com.cy.jipinhui.activity.AboutActivity;
import com.cy.jipinhui.activity.KeepActivity;
import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.RegisterActivity;
import com.cy.jipinhui.activity.SettingActivity;
import com.cy.jipinhui.activity.UserInfoActivity;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.protocol.UserInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.special.ResideMenu.ResideMenu;
import com.umeng.fb.e.m_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的fragment
 * 
 */
public class UserFragment extends Fragment {
	
	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreateView.
	 */
	@ViewInject(R.id.title_tv)
	private TextView titleView;
	@ViewInject(R.id.user_info_rl)
	private RelativeLayout userInfoLayout;
	@ViewInject(R.id.user_icon_iv)
	private ImageView userIcon;
	@ViewInject(R.id.user_nickname_tv)
	private TextView nicknameView;
	@ViewInject(R.id.user_detail_tv)
	private TextView detailView;
	@ViewInject(R.id.user_right_iv)
	private ImageView rightArrow;
	@ViewInject(R.id.login_btn)
	private Button loginButton;
	@ViewInject(R.id.register_btn)
	private Button registerButton;
	@ViewInject(R.id.actionbar_btn_left)
	private ImageButton leftButton;
	
	private LocalDataStore dataStore;
	
	private ResideMenu resideMenu;
	
	/**
	 * The same name is reported on page start in onResume and page end in onPause, so the two
	 * analytics calls match.
	 */
	private String pageName = "UserFragment";
	
	/**
	 * Starts false, so until onResume finds a stored user, profile taps are ignored and favorites
	 * taps only show a toast.
	 */
	private boolean loggedIn = false;
	
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

    }

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent, so no layout params from the container are
		// applied to its root.
		View view = inflater.inflate(R.layout.fragment_user, null);
		// Binds the annotated fields and OnClick methods to this view, so every field access after
		// this line depends on it.
		ViewUtils.inject(this, view);
		dataStore = new LocalDataStore(getActivity());
		titleView.setText(R.string.toolbar_five);
		
		// The cast requires the host activity to be MainActivity, and a null menu hides the left
		// button.
		resideMenu = ((MainActivity) getActivity()).getResideMenu();
		if(resideMenu == null){
			leftButton.setVisibility(View.INVISIBLE);
		}else{
			leftButton.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	com.umeng.fb.a_2 feedback;
	
	/**
	 * This is the only place feedback is assigned. onFeedbackClick therefore needs onResume() to have run
	 * at least once. Each run of onResume() replaces the object with a new one.
	 */
	private void initFeedback(){
		
		feedback = new com.umeng.fb.a_2(getActivity());
		
		feedback.c();
		feedback.g();
		feedback.i();
		feedback.b("您好，请把您的反馈意见和建议告诉我们，我们会在第一时间帮您解决，感谢您的支持");
		
		syncFeedback();
		
	}
	
	/**
	 * Takes the reply object and its map from feedback, creating new ones when either is null,
	 * adds the user id under the phone key, stores the reply back, then starts the sync call.
	 */
	private void syncFeedback(){
		
		m_2 reply = feedback.d();//从fb对象中获取对应的reply 对象
		if(reply == null){
			reply = new m_2();
		}
		Map<String, String> map = reply.e();
		if(map == null){
			map = new HashMap<String, String>();
		}
		String uid = com.cy.jipinhui.util.PrefsUtil.getString("uid");
		// An empty uid is sent as tourists, and any other uid is sent unchanged.
		map.put("phone", uid.equals("") ? "tourists" : uid);
		reply.a(map);
		feedback.a(reply);
		
		//在子线程中调用同步接口
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				feedback.m();
			}
		}).start();
		
	}
	
	/**
	 * 切换侧边栏的显示与隐藏
	 */
	@OnClick(R.id.left_btn_layout) public void toggleMenu(View view){
		// With no categories the button is hidden, but its layout still takes the tap.
		if(resideMenu == null) return;
		if(resideMenu.isOpened()){
			resideMenu.closeMenu();
		}else{
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		}
    }
	
	/**
	 * 登录
	 */
	@OnClick(R.id.login_btn) public void onLoginClick(View view){
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 注册
	 */
	@OnClick(R.id.register_btn) public void onRegisterClick(View view){
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	/**
	 * 个人资料
	 */
	@OnClick(R.id.user_info_rl) public void onUserInfoClick(View view){
		// Taps on the profile row do nothing unless the last onResume found a stored user.
		if(loggedIn){
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 我的收藏
	 */
	@OnClick(R.id.favorites_btn) public void onFavoritesClick(View view){
		if(loggedIn){
			Intent intent = new Intent(getActivity(), KeepActivity.class);
			startActivity(intent);
		}else{
			showToast("登录之后才能查看收藏信息哦");
		}
	}
	
	/**
	 * 推广分享
	 */
	private void showShareMenu(){
		// The share SDK is initialised on every share tap, before the dialog is built.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("极低价格、极高品质.");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://m.shop.example/index.php");
		// text是分享文本
		oks.setText("极低价格、极高品质." + "http://m.shop.example/index.php");
		// imagePath是图片的本地路径
		String path = com.cy.jipinhui.util.FileUtils.rootDir + File.separator + "icon.png";
		// The icon is attached only when the file exists under FileUtils.rootDir, and otherwise
		// the share carries text and links only.
		if(com.cy.jipinhui.util.FileUtils.fileExists(path)){
			oks.setImagePath(path);
		}
		// url
		oks.setUrl("http://m.shop.example/index.php");
		// comment是我对这条分享的评论
		oks.setComment("极低价格、极高品质." + "http://m.shop.example/index.php");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.shop.example/index.php");
		// 启动分享GUI
		oks.show(getActivity());
	}
	@OnClick(R.id.share_btn) public void onShareClick(View view){
		showShareMenu();
	}
	
	/**
	 * 建议与反馈
	 */
	@OnClick(R.id.feedback_btn) public void onFeedbackClick(View view){
		feedback.f();
	}
	
	/**
	 * 关于
	 */
	@OnClick(R.id.about_btn) public void onAboutClick(View view){
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 设置
	 */
	@OnClick(R.id.setting_btn) public void onSettingsClick(View view){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}
	
	private void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same pageName.
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		// Login state is re-read from prefs on every run of onResume(), so a login or logout made
		// elsewhere shows up here.
		initFeedback();
		//加载用户数据
		if(com.cy.jipinhui.util.PrefsUtil.getBoolean("loginState", false)){
			try {
				// Looks the user up by the uid kept in prefs, and a database error falls back to
				// the logged-out view.
				UserInfo userInfo = dataStore.getUser(PrefsUtil.getString("uid"));
				showUserInfo(userInfo);
			} catch (DbException e) {
				e.printStackTrace();
				showLoggedOut();
			}
		}else{
			showLoggedOut();
		}
	}
	
	private void showUserInfo(UserInfo userInfo){
		// A null user, such as a uid with no stored row, is shown as logged out even though the
		// prefs flag says logged in.
		if(userInfo != null){
			loggedIn = true;
			nicknameView.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			// Only the nickname text is set here, while the detail view is just made visible.
			nicknameView.setText(userInfo.getNickName());
		}else{
			showLoggedOut();
		}
	}
	private void showLoggedOut(){
		// Clearing loggedIn makes profile taps do nothing and favorites taps show the login toast
		// again.
		loggedIn = false;
		nicknameView.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.VISIBLE);
	}
}
