// Stand-in for Umeng's update listener (com.umeng.update.k, not served by any registry): a(status, info) gets the check's answer.
package com.umeng.update;

public interface k {
	/** status 0 update, 1 no update, 2 no wifi, 3 timeout */
	void a(int updateStatus, o updateInfo);
}
