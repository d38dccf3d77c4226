/*
 * Collects device, app and login details into one shared DeviceInfo record and posts it to the
 * server. getInstance lazily creates a single instance that wraps JiPinHuiApp.getInstance(); the
 * Context passed to getInstance is not used. fillDeviceInfo pulls values from DeviceHelper, Build,
 * the default Calendar and PackageManager and writes them through this class's setters.
 * uploadDeviceInfo then stamps login fields, serializes the record and hands a BytePostTask to the
 * application object. The upload sends whatever fields are set at that moment, so device fields
 * appear only after fillDeviceInfo has run.
 */
package com.cy.jipinhui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.network.BytePostTask;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.DeviceInfo;

import java.util.Calendar;
import java.util.Locale;

import m.framework.utils.DeviceHelper;

/**
 * 手机信息类
 * 描述：获取手机信息
 */
@SuppressLint("HandlerLeak")
public class DeviceInfoManager {
	
	/**
	 * Lazily created on the first getInstance call and then returned to every caller.
	 */
	private static DeviceInfoManager instance = null;
	private static final String LOG_TAG = "DeviceHelper";
	private Context context;
	/**
	 * The single record that every getter and setter reads and writes; setDeviceInfo can replace
	 * it, and if it is set to null the getters return "" and the setters do nothing.
	 */
	private DeviceInfo deviceInfo;
	
	/**
	 * Returns the shared instance, building it on first use around JiPinHuiApp.getInstance(), so
	 * the argument never decides which context is held.
	 */
	public static DeviceInfoManager getInstance(Context context) {
		if(instance == null)
			instance = new DeviceInfoManager(JiPinHuiApp.getInstance());
		return instance;
	}
	
	/**
	 * @param context
	 */
	public DeviceInfoManager(Context context) {
		this.context = context;
		this.deviceInfo = new DeviceInfo();
	}
	
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Overwrites the device, network, time zone and package fields of the shared record; location,
	 * user and activity fields are left as they were.
	 */
	public void fillDeviceInfo(){
		DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
		setTelecomOperators(deviceHelper.getCarrier());// 运营商
		setSysVersion(deviceHelper.getOSVersion());// 操作系统版本
		setModel(deviceHelper.getModel());// 手机型号
		setDeviceName(deviceHelper.getFactory());// 设备名称
		setImeiCode(deviceHelper.getDeviceId());// IMEI
		setDeviceKey(deviceHelper.getDeviceKey());// 设备ID
		setMacAddress(deviceHelper.getMacAddress());// MAC地址
		setManuId(Build.MANUFACTURER); // 手机制造商
		// Build.TIME is the build time in milliseconds since the epoch, stored as decimal text.
		setManuTime(Build.TIME + "");// 制造时间 单位ms
		setNetworkType(deviceHelper.getNetworkType());// 联网方式
		Calendar cal = Calendar.getInstance(Locale.getDefault()); 
		// ZONE_OFFSET is the raw offset from UTC in milliseconds and excludes daylight saving
		// time.
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET); 
		// Integer division keeps whole hours and truncates toward zero: 28800000 gives "8",
		// 19800000 (UTC+5:30) gives "5", and -18000000 gives "-5".
		setSysTimezone(zoneOffset / 60 / 60 /1000+ "");// 时区
		setScreenSize(deviceHelper.getScreenSize());// 分辨率
		try {
			PackageManager manager = context.getPackageManager();
			String packageName = context.getPackageName();
			setPackageName(packageName);
			// Reads the channel name from the manifest meta-data entry UMENG_CHANNEL of this
			// package.
			String channelCode = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			setChannelCode(channelCode);// 获取Umeng渠道号
			PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			setVersionName(packageInfo.versionName);// 获取VersionName
			setVersionCode(packageInfo.versionCode + "");// 获取VersionCode
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			setChannelCode("TEST");// 获取Umeng渠道号
			setVersionName("0.0");// 获取VersionName
		}
		// Logs the whole record at debug level once it is filled.
		Log.d(LOG_TAG, "1:"+deviceInfo.toString());
	}
	
	/**
	 * 获取当前设备信息，异步上传
	 * 1. 获取设备信息
	 * 2. 获取登录状态
	 * @param context
	 */
	public void uploadDeviceInfo(Context context){
	
		// This mutates the shared DeviceInfo, so usertype and username stay set for later readers.
		// When logged out, the username is cleared. With no device info there is nothing to send.
		final DeviceInfo info = getDeviceInfo();
		if (info == null)
			return;
		// The login type is always sent as "0" from here, whatever setLogintype stored before.
		info.setLogintype("0");
		// Login state is read from preferences and defaults to logged out when the key is absent.
		boolean loginState = PrefsUtil.getBoolean(PreferenceKeys.loginStateKey, false);
		if (loginState) {
			info.setUsertype("1");
			info.setUsername(PrefsUtil.getString(PreferenceKeys.uidKey));
		}else{
			info.setUsertype("0");
			info.setUsername(null);
		}
		
		// Serializes the record with ApiInterface.buildDeviceInfo; getBytes below encodes it with
		// the platform default charset.
		String content = ApiInterface.buildDeviceInfo(info);
		BytePostTask uploadTask =new BytePostTask(20,
				ApiInterface.UPLOAD_DEVICE_INFO,
				content.getBytes(),
				context);
		// The task is handed to the application object's execute method; this method does not read
		// any response.
		JiPinHuiApp.getInstance().execute(uploadTask);
	}
	
	/**
	 * Each getter returns "" when the record is null, otherwise whatever the record holds, which
	 * may itself be null.
	 */
	public String getDeviceName() {
		return deviceInfo == null ? "":deviceInfo.getDevicename();
	}
	/**
	 * Each setter writes straight to the record and silently does nothing when the record is null.
	 */
	public void setDeviceName(String deviceName) {
		if(deviceInfo != null)
			this.deviceInfo.setDevicename(deviceName);
	}
	public String getTelecomOperators() {
		return deviceInfo == null ? "":deviceInfo.getTelecoperators();
	}
	public void setTelecomOperators(String telecomOperators) {
		if(deviceInfo != null)
			this.deviceInfo.setTelecoperators(telecomOperators);
	}
	public String getSysVersion() {
		return deviceInfo == null ? "":deviceInfo.getSysversion();
	}
	public void setSysVersion(String sysVersion) {
		if(deviceInfo != null)
			this.deviceInfo.setSysversion(sysVersion);
	}
	public String getChannelCode() {
		return deviceInfo == null ? "":deviceInfo.getChanelcode();
	}
	public void setChannelCode(String channelCode){
		if(deviceInfo != null)
			this.deviceInfo.setChanelcode(channelCode);
	}
	public String getImeiCode() {
		return deviceInfo == null ? "":deviceInfo.getImeicode();
	}
	public void setImeiCode(String imeiCode) {
		if(deviceInfo != null)
			this.deviceInfo.setImeicode(imeiCode);
	}
	public String getDeviceKey() {
		return deviceInfo == null ? "":deviceInfo.getDevicekey();
	}

	public void setDeviceKey(String deviceKey) {
		if(deviceInfo != null)
			this.deviceInfo.setDevicekey(deviceKey);
	}

	public String getMacAddress() {
		return deviceInfo == null ? "":deviceInfo.getMacaddress();
	}

	public void setMacAddress(String macAddress) {
		if(deviceInfo != null)
			this.deviceInfo.setMacaddress(macAddress);
	}

	public String getManuId() {
		return deviceInfo == null ? "":deviceInfo.getManuid();
	}

	public void setManuId(String manuid) {
		if(deviceInfo != null)
			this.deviceInfo.setManuid(manuid);
	}

	public String getManuTime() {
		return deviceInfo == null ? "":deviceInfo.getManutime();
	}

	public void setManuTime(String manuTime) {
		if(deviceInfo != null)
			this.deviceInfo.setManutime(manuTime);
	}

	public String getModel() {
		return deviceInfo == null ? "":deviceInfo.getModel();
	}

	public void setModel(String model) {
		if(deviceInfo != null)
			this.deviceInfo.setModel(model);
	}

	public String getNetworkType() {
		return deviceInfo == null ? "":deviceInfo.getNetworktype();
	}

	public void setNetworkType(String networkType) {
		if(deviceInfo != null)
			this.deviceInfo.setNetworktype(networkType);
	}

	public String getScreenSize() {
		return deviceInfo == null ? "":deviceInfo.getScreensize();
	}

	public void setScreenSize(String screenSize) {
		if(deviceInfo != null)
			this.deviceInfo.setScreensize(screenSize);
	}

	public String getSysTimezone() {
		return deviceInfo == null ? "":deviceInfo.getSystimezone();
	}

	public void setSysTimezone(String sysTimezone) {
		if(deviceInfo != null)
			this.deviceInfo.setSystimezone(sysTimezone);
	}

	/**
	 * After a failed package lookup in fillDeviceInfo this still returns the record's earlier
	 * value, because the fallback does not set a version code.
	 */
	public String getVersionCode(){
		return deviceInfo == null ? "":deviceInfo.getVersionCode();
	}
	
	public String getVersionName(){
		return deviceInfo == null ? "":deviceInfo.getVersionName();
	}
	
	public void setVersionName(String versionName){
		if(deviceInfo != null)
			this.deviceInfo.setVersionName(versionName);
	}
	public void setVersionCode(String versionCode){
		if(deviceInfo != null)
			this.deviceInfo.setVersionCode(versionCode);
	}
	
	public void setPackageName(String packageName){
		if(deviceInfo != null)
			this.deviceInfo.setPackagename(packageName);
	}
	
	/**
	 * After uploadDeviceInfo this is the stored uid when logged in and null when logged out.
	 */
	public String getUsername() {
		return deviceInfo == null ? "":deviceInfo.getUsername();
	}

	public void setUsername(String username) {
		if(deviceInfo != null)
			this.deviceInfo.setUsername(username);
	}
	
	public String getActivityName() {
		return deviceInfo == null ? "":deviceInfo.getActivityname();
	}

	public void setActivityName(String activityName) {
		if(deviceInfo != null)
			this.deviceInfo.setActivityname(activityName);
	}

	/**
	 * fillDeviceInfo never sets these fields; they keep whatever a caller last set and are
	 * included in the next upload.
	 */
	public void setLatitude(String lat){
		if(deviceInfo != null)
			this.deviceInfo.setLatitude(lat);
	}
	
	public void setLongitude(String lon){
		if(deviceInfo != null)
			this.deviceInfo.setLongitude(lon);
	}
	
	public void setAddr(String addr){
		if(deviceInfo != null)
			this.deviceInfo.setAddr(addr);
	}
	
	/**
	 * uploadDeviceInfo overwrites the user type from the login state, so a value set here lasts
	 * only until the next upload.
	 */
	public void setUsertype(String type){
		if(deviceInfo != null)
			this.deviceInfo.setUsertype(type);
	}
	
	/**
	 * uploadDeviceInfo resets this to "0", so a value set here lasts only until the next upload.
	 */
	public void setLogintype(String type){
		if(deviceInfo != null)
			this.deviceInfo.setLogintype(type);
	}
	
	public void setMarid(String marid){
		if(deviceInfo != null)
			this.deviceInfo.setMarid(marid);
	}
	
	public void setCate(String cate){
		if(deviceInfo != null)
			this.deviceInfo.setCate(cate);
	}
}
