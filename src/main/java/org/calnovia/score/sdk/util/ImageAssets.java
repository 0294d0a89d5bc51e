package org.calnovia.score.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ImageAssets {

	/** assets下的图片 */
	public static Drawable fromAsset(String name, Context context) {
		try {
			return Drawable.createFromStream(context.getAssets().open(name), name);
		} catch (Exception e) {
			Logger.error("[ERR]", "asset " + name + ": " + e);
			return null;
		}
	}

	public static Drawable fromStream(InputStream in) {
		return in == null ? null : Drawable.createFromStream(in, null);
	}
}
