package com.cy.jipinhui.protocol;

/**
 * 商品信息：服务端列表中的一项，也是本地缓存表的一行（id 为主键）
 * 
 * Every field is a column, so only item data belongs here.
 */
public class HomeDataInfo {

	// 商品id，主键
	private String id;
	// 淘宝商品id，用于商品详情页
	private String num_iid;
	// 标题
	public String title;
	// 原价
	public String price;
	// 券后价
	public String coupon_price;
	// 包邮标志，"1"为包邮
	public String ems;
	// 销量
	public String volume;
	// 图片地址
	public String pic_url;
	// 收藏状态，1为已收藏
	private int costatus;
	// 频道id
	private String channel_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public int getCostatus() {
		return costatus;
	}

	public void setCostatus(int costatus) {
		this.costatus = costatus;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
