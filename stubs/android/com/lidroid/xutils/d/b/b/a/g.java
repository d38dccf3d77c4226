// Stand-in for xUtils' multipart text part (com.lidroid.xutils.d.b.b.a.g, not served by any registry): httpmime's StringBody in UTF-8.
package com.lidroid.xutils.d.b.b.a;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class g extends StringBody {

	public g(String text) {
		super(text, ContentType.create("text/plain", Consts.UTF_8));
	}
}
