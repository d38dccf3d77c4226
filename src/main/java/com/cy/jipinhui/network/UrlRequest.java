package com.cy.jipinhui.network;

/**
 * A request addressed by a URL.
 */
public abstract class UrlRequest extends ApiRequest {

	protected String mUrl;

	public UrlRequest(int taskId) {
		super(taskId);
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
}
