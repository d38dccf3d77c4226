/*
 * Base for task-numbered requests that carry a message type; the type is one of four fixed
 * MessageType instances, compared by reference, and stays null until setType is called.
 */
package com.cy.jipinhui.network;

public abstract class ApiRequest {
	protected int mTaskId;
	private MessageType type;

	public ApiRequest(int taskId) {
		this.mTaskId = taskId;
	}

	public int getTaskId() {
		return mTaskId;
	}

	public void setTaskId(int mTaskId) {
		this.mTaskId = mTaskId;
	}

	public MessageType getType() {
		return this.type;
	}

	public void setType(MessageType value) {
		this.type = value;
	}

	/**
	 * Hand-written enum: the private constructor means only GET, SET, RESULT and ERROR can exist,
	 * so comparing with == is valid.
	 */
	public static class MessageType {
		private String value;
		public static final MessageType GET = new MessageType("get");
		public static final MessageType SET = new MessageType("set");
		public static final MessageType RESULT = new MessageType("result");
		public static final MessageType ERROR = new MessageType("error");

		private MessageType(String value) {
			this.value = value;
		}

		public String toString() {
			return this.value;
		}

		/**
		 * Lowercases before matching, so "Result" maps to RESULT; null or unknown text such as
		 * "put" yields null.
		 */
		public static MessageType fromValue(String value) {
			MessageType mt = null;
			if (value != null) {
				value = value.toLowerCase();
				if (GET.toString().equals(value)) {
					mt = GET;
				} else if (SET.toString().equals(value)) {
					mt = SET;
				} else if (ERROR.toString().equals(value)) {
					mt = ERROR;
				} else if (RESULT.toString().equals(value)) {
					mt = RESULT;
				}

			}
			return mt;
		}
	}
}
