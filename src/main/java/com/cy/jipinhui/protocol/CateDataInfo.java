/*
 * Plain serializable bean for one category, with id, name and icon address set and read through
 * accessors; no value is checked, so any field may be null.
 */
package com.cy.jipinhui.protocol;

import java.io.Serializable;

/**
 * 分类信息：服务端分类列表中的一项，也是本地分类表的一行（id 为主键）
 * 
 * Passed to MenuDetailActivity as the extra "cate".
 */
public class CateDataInfo implements Serializable {

	/**
	 * Kept fixed so that an instance written into an Intent extra reads back into this same class.
	 */
	private static final long serialVersionUID = 1L;

	// 分类id
	private String id;
	// 分类名称
	private String name;
	// 分类图标地址
	private String img_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
