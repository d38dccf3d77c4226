// Stand-in for SMSSDK's EventHandler (cn.smssdk, not served by any registry): gets the answers of the SMS service.
package cn.smssdk;

public class EventHandler {

	/** Called off the main thread; on SMSSDK.RESULT_ERROR, data is a Throwable whose message is the reason. */
	public void afterEvent(int event, int result, Object data) {
	}
}
