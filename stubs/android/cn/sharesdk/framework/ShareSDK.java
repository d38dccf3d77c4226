// Stand-in for ShareSDK's entry point (cn.sharesdk.framework, not served by any registry): nothing to set up for the share sheet
// and the sign-in stand-in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
