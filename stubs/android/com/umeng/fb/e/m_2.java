// Stand-in for Umeng feedback's UserInfo (com.umeng.fb.e.m_2, not served by any registry): the user's contact map.
package com.umeng.fb.e;

import java.util.Map;

public class m_2 {
	private Map<String, String> contact;

	/** getContact() */
	public Map<String, String> e() {
		return contact;
	}

	/** setContact(map) */
	public void a(Map<String, String> contact) {
		this.contact = contact;
	}
}
