/*
 * Request with a target URL whose subclasses parse the JSON reply text in parseJSONBody.
 */
package com.cy.jipinhui.network;

public abstract class JsonRequest extends UrlRequest {

	public JsonRequest(int taskId) {
		super(taskId);
	}

	public JsonRequest(int taskId, String url) {
		super(taskId);
		this.mUrl = url;
	}

	public abstract void parseJSONBody(String content);
}
