/*
 * Holds one page-visit report as plain string fields, filled through setters and serialized by its
 * getters; no value is checked or converted, so an unset field stays null. The tests show how the
 * fields are used: a logged-in visit carries usertype "1" and the server uid as username,
 * activityname is the simple class name of the visited page, cate the category name on
 * MenuDetailActivity, and marid the item id on MyWebActivity. toString spells out every field for
 * logging.
 */
package com.cy.jipinhui.protocol;

/**
 * 设备信息，随每次页面访问上传（见 DeviceInfoManager）
 * 
 * Uploaded as fastjson of this bean, one JSON key per getter.
 */
public class DeviceInfo {
	// 设备名称
	private String devicename;
	// 运营商
	private String telecoperators;
	// 操作系统版本
	private String sysversion;
	// 渠道号
	private String chanelcode;
	// IMEI
	private String imeicode;
	// 设备ID
	private String devicekey;
	// MAC地址
	private String macaddress;
	// 手机制造商
	private String manuid;
	// 制造时间
	private String manutime;
	// 手机型号
	private String model;
	// 联网方式
	private String networktype;
	// 分辨率
	private String screensize;
	// 时区
	private String systimezone;
	// 版本号
	private String versionCode;
	// 版本名称
	private String versionName;
	// 包名
	private String packagename;
	// 用户名(uid)
	private String username;
	// 用户类型，1为已登录
	private String usertype;
	// 登录方式
	private String logintype;
	// 访问的页面
	private String activityname;
	// 访问的分类
	private String cate;
	// 访问的商品id
	private String marid;
	// 纬度
	private String latitude;
	// 经度
	private String longitude;
	// 地址
	private String addr;

	/**
	 * fastjson names each JSON key after its getter, so renaming any getter here, spelling
	 * included, renames the key the server receives.
	 */
	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getTelecoperators() {
		return telecoperators;
	}

	public void setTelecoperators(String telecoperators) {
		this.telecoperators = telecoperators;
	}

	/**
	 * The page-visit test requires this to be non-empty in every report, like the model.
	 */
	public String getSysversion() {
		return sysversion;
	}

	public void setSysversion(String sysversion) {
		this.sysversion = sysversion;
	}

	public String getChanelcode() {
		return chanelcode;
	}

	public void setChanelcode(String chanelcode) {
		this.chanelcode = chanelcode;
	}

	public String getImeicode() {
		return imeicode;
	}

	public void setImeicode(String imeicode) {
		this.imeicode = imeicode;
	}

	public String getDevicekey() {
		return devicekey;
	}

	public void setDevicekey(String devicekey) {
		this.devicekey = devicekey;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	public String getManuid() {
		return manuid;
	}

	public void setManuid(String manuid) {
		this.manuid = manuid;
	}

	public String getManutime() {
		return manutime;
	}

	public void setManutime(String manutime) {
		this.manutime = manutime;
	}

	/**
	 * Checked as non-empty by the page-visit test, so a report without a model fails it.
	 */
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNetworktype() {
		return networktype;
	}

	public void setNetworktype(String networktype) {
		this.networktype = networktype;
	}

	public String getScreensize() {
		return screensize;
	}

	public void setScreensize(String screensize) {
		this.screensize = screensize;
	}

	public String getSystimezone() {
		return systimezone;
	}

	public void setSystimezone(String systimezone) {
		this.systimezone = systimezone;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getLogintype() {
		return logintype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	/**
	 * Compared by the tests with simple class names such as "MainActivity" and
	 * "MenuDetailActivity", not with full class names.
	 */
	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	/**
	 * Carries the category's name, for example "女装", not its id; the tests expect "" rather than a
	 * leftover name on a page without a category, such as MyWebActivity after MenuDetailActivity.
	 */
	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	/**
	 * Holds the item id that MyWebActivity received in its "id" extra, for example "105".
	 */
	public String getMarid() {
		return marid;
	}

	public void setMarid(String marid) {
		this.marid = marid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Concatenates each field as name=value in declaration order; string concatenation turns a
	 * null field into the text "null".
	 */
	@Override
	public String toString() {
		return "DeviceInfo [devicename=" + devicename
				+ ", telecoperators=" + telecoperators
				+ ", sysversion=" + sysversion
				+ ", chanelcode=" + chanelcode
				+ ", imeicode=" + imeicode
				+ ", devicekey=" + devicekey
				+ ", macaddress=" + macaddress
				+ ", manuid=" + manuid
				+ ", manutime=" + manutime
				+ ", model=" + model
				+ ", networktype=" + networktype
				+ ", screensize=" + screensize
				+ ", systimezone=" + systimezone
				+ ", versionCode=" + versionCode
				+ ", versionName=" + versionName
				+ ", packagename=" + packagename
				+ ", username=" + username
				+ ", usertype=" + usertype
				+ ", logintype=" + logintype
				+ ", activityname=" + activityname
				+ ", cate=" + cate
				+ ", marid=" + marid
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude
				+ ", addr=" + addr
				+ "]";
	}
}
