// Stand-in for ShareSDK's Platform, the third-party sign-in (QQ, 微信, 微博; not served by any registry): no platform app or
// account is reachable here, so authorize() always answers onError("授权失败") off the main thread.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private PlatformActionListener listener;

	public Platform(String name) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		if (l == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, ACTION_AUTHORIZING, new Throwable("授权失败"));
			}
		}, "ShareSDK").start();
	}
}
