// Stand-in for Universal Image Loader's ImageLoader under its short names (com.b.a.b.d_2): the served UIL ImageLoader, one instance.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class d_2 extends ImageLoader {
	private static volatile d_2 instance;

	/** getInstance() */
	public static d_2 a() {
		if (instance == null) {
			synchronized (d_2.class) {
				if (instance == null)
					instance = new d_2();
			}
		}
		return instance;
	}

	/** init(configuration); a second call is ignored */
	public void a(ImageLoaderConfiguration configuration) {
		init(configuration);
	}

	/** displayImage(url, view, options) */
	public void a(String url, ImageView view, DisplayImageOptions options) {
		displayImage(url, view, options);
	}

	/** clearMemoryCache() */
	public void f() {
		clearMemoryCache();
	}

	/** clearDiskCache() */
	public void d() {
		clearDiskCache();
	}
}
