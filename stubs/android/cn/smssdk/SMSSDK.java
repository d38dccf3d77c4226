// Stand-in for SMSSDK (cn.smssdk, not served by any registry): "sends" a random 4-digit code by writing it to the log, accepts
// only that code for that phone, and answers every registered handler off the main thread.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void registerEventHandler(EventHandler handler) {
		HANDLERS.add(handler);
	}

	public static void unregisterAllEventHandler() {
		HANDLERS.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || phone.length() == 0) {
			answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("手机号码错误"));
			return;
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		CODES.put(country + phone, code);
		// Writes the code to the log under the tag SMSSDK instead of sending a real SMS as the SDK
		// does. RegisterTest reads the code back from that log.
		Log.i("SMSSDK", "verification code for " + phone + ": " + code);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(CODES.get(country + phone))) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void answer(final int event, final int result, final Object data) {
		for (final EventHandler handler : HANDLERS) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.afterEvent(event, result, data);
				}
			}, "SMSSDK").start();
		}
	}
}
