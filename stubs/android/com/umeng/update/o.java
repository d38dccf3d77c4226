// Stand-in for Umeng's update info (com.umeng.update.o, not served by any registry): the version offered and its notes.
package com.umeng.update;

public class o {
	public String version;
	public String updateLog;
}
