/*
 * Bean for one stored user row, with plain accessors and no validation. The tests read it back by
 * uid and expect a changed nickname or password to be present.
 */
package com.cy.jipinhui.protocol;

/**
 * 用户信息：本地用户表的一行（id 自增主键）
 */
public class UserInfo {

	/**
	 * Local row key, separate from uid, which is the server's id for the same user.
	 */
	private int id;
	// 服务端用户id
	private String uid;
	// 昵称
	private String nickName;
	// 手机号
	private String phoneNumber;
	// 密码
	private String password;
	// 登录方式，"0"为手机号登录
	private String loginType;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Returned exactly as stored; after a change the tests expect the new value, such as
	 * "newpass1".
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
