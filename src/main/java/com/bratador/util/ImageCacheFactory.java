/*
 * Builds image loaders that cache under the app's cache directory. All loaders share one SimpleBus
 * and one WeekOldCachePolicy, and each gets the placeholder drawable named in its own call.
 * placeholderDrawable is overwritten on each call, so it holds only the most recent placeholder.
 */
package com.bratador.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bratador.api.cache.CacheBase;
import com.bratador.api.cache.ImageLoader;

public class ImageCacheFactory {

	private static com.commonsware.cwac.bus.SimpleBus eventBus = new com.commonsware.cwac.bus.SimpleBus();
	private static CacheBase.CacheFilter expiryPolicy = new WeekOldCachePolicy();
	private static Drawable placeholderDrawable;

	public static ImageLoader createCache(Context context, int defImgId) {
		placeholderDrawable = context.getResources().getDrawable(defImgId);
    	return(new ImageLoader(context.getCacheDir(), eventBus, 
    			expiryPolicy, 101,placeholderDrawable));
    }
}
