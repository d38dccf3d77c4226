// Stand-in for Universal Image Loader's ImageLoaderConfiguration factory under its short name (com.b.a.b.e_2): the served UIL default configuration.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {

	/** ImageLoaderConfiguration.createDefault(context) */
	public static ImageLoaderConfiguration a(Context context) {
		return ImageLoaderConfiguration.createDefault(context.getApplicationContext());
	}
}
