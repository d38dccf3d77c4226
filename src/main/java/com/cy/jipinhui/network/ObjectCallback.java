/*
 * Listener that receives the request object on success, or the status and exception.
 */
package com.cy.jipinhui.network;

public interface ObjectCallback extends Callback {
	void onObjectResult(TaskStatus status, JsonRequest req);

	void onObjectFailure(TaskStatus status, Exception exception);
}
