package com.cy.jipinhui.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cy.jipinhui.network.JsonRequest;
import com.cy.jipinhui.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表请求（频道及分类）
 * 
 * The reply is {"status":1,"msg":"","data":{"count":total,"todayItem":n,"list":[item...]}}. On
 * any other status, or data without that shape, count and todayItem stay 0 and the list empty.
 */
public class HomeProtocol extends JsonRequest {

	private static final String LOG_TAG = "HomeProtocol";

	private HttpJsonStatusProtocol protocol;
	// 商品总数
	private int count;
	// 今日新增商品数
	private int todayItem;
	private List<HomeDataInfo> homeDataInfos = new ArrayList<HomeDataInfo>();

	public HomeProtocol(int taskId) {
		super(taskId);
	}

	@Override
	public void parseJSONBody(String content) {
		count = 0;
		todayItem = 0;
		homeDataInfos = new ArrayList<HomeDataInfo>();
		// null when the body is empty, which callers report as a data error
		protocol = JsonHelper.parseProtocol(content);
		if (protocol == null || protocol.getStatus() != 1
				|| !(protocol.getData() instanceof JSONObject)) {
			return;
		}
		try {
			JSONObject data = (JSONObject) protocol.getData();
			count = data.getIntValue("count");
			todayItem = data.getIntValue("todayItem");
			JSONArray list = data.getJSONArray("list");
			if (list != null) {
				homeDataInfos = list.toJavaList(HomeDataInfo.class);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "parse list failed", e);
		}
	}

	public HttpJsonStatusProtocol getProtocol() {
		return protocol;
	}

	public int getCount() {
		return count;
	}

	public int getTodayItem() {
		return todayItem;
	}

	/**
	 * Never null.
	 */
	public List<HomeDataInfo> getHomeDataInfos() {
		return homeDataInfos;
	}
}
