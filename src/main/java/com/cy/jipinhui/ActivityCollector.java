package com.cy.jipinhui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，方便一次全部结束
 * 
 * BaseActivity registers itself on every onStart and reports its lifecycle here. An activity stays
 * in the list until it is destroyed or finishAll runs.
 */
public class ActivityCollector {

	private static ActivityCollector instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityCollector() {
	}

	public static synchronized ActivityCollector getInstance() {
		if (instance == null) {
			instance = new ActivityCollector();
		}
		return instance;
	}

	/**
	 * 注册activity，已注册的不重复添加
	 */
	public void addFinishableActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Resume, pause and stop leave the list as it is: a paused or stopped activity stays
	 * registered, so finishAll still reaches it.
	 */
	public void onActivityResume(Activity activity) {
	}

	public void onActivityPause(Activity activity) {
	}

	public void onActivityStop(Activity activity) {
	}

	/**
	 * 销毁的activity移出列表
	 */
	public void onActivityDestroy(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 结束所有注册的activity
	 */
	public void finishAll() {
		// A copy, since finishing may report back through onActivityDestroy.
		List<Activity> toFinish = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : toFinish) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
