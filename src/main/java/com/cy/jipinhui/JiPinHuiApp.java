package com.cy.jipinhui;

import android.app.Application;

import com.cy.jipinhui.util.DeviceInfoManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 极品汇 Application
 * 
 * Holds the background executor for every network task, the image display options and the page
 * visit report. Device details are filled once by WelcomeActivity
 * (DeviceInfoManager.fillDeviceInfo), not per page.
 */
public class JiPinHuiApp extends Application {

	private static JiPinHuiApp instance;

	/** 商品图片显示配置 */
	public static DisplayImageOptions imageOptions;
	/** 分类菜单图标显示配置 */
	public static DisplayImageOptions menuIconOptions;

	/**
	 * Network tasks run here. A cached pool gives each task its own thread, so a slow request never
	 * holds back the next one; idle threads end after a minute.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static JiPinHuiApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 初始化ImageLoader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// 分类菜单图标与商品图片同样显示
		menuIconOptions = imageOptions;
	}

	/**
	 * 在后台线程执行任务（BytePostTask、FormPostTask、HttpTask）
	 */
	public void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * 记录访问的页面并上传
	 * 
	 * @param page
	 *            页面名称
	 */
	public void reportPage(String page) {
		report(page, "", "");
	}

	/**
	 * 记录访问的分类页面并上传
	 * 
	 * @param page
	 *            页面名称
	 * @param cate
	 *            分类名称
	 */
	public void reportCategoryPage(String page, String cate) {
		report(page, cate, "");
	}

	/**
	 * 记录访问的商品页面并上传
	 * 
	 * @param page
	 *            页面名称
	 * @param itemId
	 *            商品id
	 */
	public void reportItemPage(String page, String itemId) {
		report(page, "", itemId);
	}

	private void report(String page, String cate, String itemId) {
		DeviceInfoManager manager = DeviceInfoManager.getInstance(this);
		manager.setActivityName(page);
		manager.setCate(cate);
		manager.setMarid(itemId);
		manager.uploadDeviceInfo(this);
	}
}
