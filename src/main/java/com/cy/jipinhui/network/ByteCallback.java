/*
 * Raw-byte result listener; on failure the exception may be null.
 */
package com.cy.jipinhui.network;

public interface ByteCallback extends Callback {
	void onSuccess(TaskStatus status, int taskId, byte[] body);

	void onFailure(TaskStatus status, int taskId, Exception exception);
}
