// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: an image to share, from a path or URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String source;

	public UMImage(Context context, String source) {
		this.source = source;
	}
}
