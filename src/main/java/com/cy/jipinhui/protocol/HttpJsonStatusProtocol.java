package com.cy.jipinhui.protocol;

/**
 * 服务端返回数据的外层：{"status":1,"msg":"...","data":...}
 * 
 * status 1 is success, 0 a refusal with msg, -1 no login session. data holds the parsed JSON value
 * (object, array or plain value); callers take data.toString() and parse it again.
 */
public class HttpJsonStatusProtocol {

	private int status;
	private String msg;
	private Object data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
