// Stand-in for xUtils' multipart file part (com.lidroid.xutils.d.b.b.a.e, not served by any registry): httpmime's FileBody.
package com.lidroid.xutils.d.b.b.a;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

public class e extends FileBody {

	public e(File file) {
		super(file);
	}
}
