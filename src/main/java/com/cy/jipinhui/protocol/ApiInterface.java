package com.cy.jipinhui.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务端接口地址及请求内容
 * 
 * Every URL is built from one host, read from the system property "jipinhui.host" when this class
 * is first used, so tests and a person can point the app at their own server.
 */
public class ApiInterface {

	/** 服务器地址 */
	public static final String HOST = System.getProperty("jipinhui.host",
			"http://localhost:8080");

	/** 接口入口，接口名接在最后 */
	public static final String API = HOST + "/api.php?a=";

	/** 分类列表 */
	public static final String CATEGORY_INFO = API + "category";

	/** 6块9，调用方在后面加页码 */
	public static final String SIX_INFO = API + "channel&channel_id=1&p=";
	/** 9块9 */
	public static final String NINE_INFO = API + "channel&channel_id=2&p=";
	/** 值得买 */
	public static final String WORTH_BUY_INFO = API + "channel&channel_id=3&p=";
	/** 好货 */
	public static final String BEST_INFO = API + "channel&channel_id=4&p=";

	/** 分类商品，调用方在后面加 &cid=..&p=.. */
	public static final String MENU_DETAIL = API + "cate";

	/** 登录，表单 username、password */
	public static final String LOGIN = API + "login";
	/** 检查手机号是否已注册 */
	public static final String CHECK_MOBILE = API + "checkMobile";
	/** 注册 */
	public static final String REGISTER = API + "register";
	/** 找回密码，调用方在后面加 &username= */
	public static final String FORGET_PASSWORD = API + "forgetPassword";
	/** 修改密码，表单 oldpassword、password、id */
	public static final String CHANGE_PASSWORD = API + "changePassword";
	/** 修改昵称，表单 username */
	public static final String CHANGE_USERINFO = API + "changeUserInfo";

	/** 添加收藏，表单 iid */
	public static final String ADD_KEEP = API + "addKeep";
	/** 取消收藏，表单 iid */
	public static final String DELETE_KEEP = API + "deleteKeep";
	/** 收藏列表，表单 p */
	public static final String QUERY_KEEP = API + "queryKeep";

	/** 上传设备信息 */
	public static final String UPLOAD_DEVICE_INFO = API + "uploadDeviceInfo";

	/**
	 * 检查手机号请求内容，例如 {"username":"13800000000"}
	 */
	public static String buildCheckMobile(String phoneNumber) {
		JSONObject json = new JSONObject();
		json.put("username", phoneNumber);
		return json.toJSONString();
	}

	/**
	 * 注册请求内容 {"username":phone,"password":pwd}
	 */
	public static String buildRegister(String phoneNumber, String password) {
		JSONObject json = new JSONObject();
		json.put("username", phoneNumber);
		json.put("password", password);
		return json.toJSONString();
	}

	/**
	 * 重置密码请求内容 {"password":pwd}，手机号在URL中
	 */
	public static String buildForgetPassword(String password) {
		JSONObject json = new JSONObject();
		json.put("password", password);
		return json.toJSONString();
	}

	/**
	 * 设备信息请求内容，每个字段一项
	 */
	public static String buildDeviceInfo(DeviceInfo info) {
		return JSON.toJSONString(info);
	}
}
