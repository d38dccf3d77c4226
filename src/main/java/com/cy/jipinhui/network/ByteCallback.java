package com.cy.jipinhui.network;

public interface ByteCallback extends Callback {
	void onSuccess(TaskStatus status, int task_id, byte[] body);

	void onFailure(TaskStatus status, int task_id, Exception exception);
}
