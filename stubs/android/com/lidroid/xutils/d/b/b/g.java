// Stand-in for xUtils' multipart entity (com.lidroid.xutils.d.b.b.g, not served by any registry): httpmime's MultipartEntity, a(name, body) adds a part.
package com.lidroid.xutils.d.b.b;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class g extends MultipartEntity {

	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
