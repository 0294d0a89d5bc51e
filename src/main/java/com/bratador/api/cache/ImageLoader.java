/*
 * Gets drawables by URL for ImageViews through AsyncCache's memory lookup, its directory and this
 * class's load. displayImage shows the cached drawable or the placeholder. Otherwise it registers
 * one callback per view on the bus under the URL and starts a FetchTask unless that URL is already
 * loading. FetchTask calls getOrLoad on a background thread, drops the URL from the loading set
 * and, on success, sends a bus message keyed by the URL to the waiting callbacks.
 */
package com.bratador.api.cache;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bratador.util.AppUtils;
import com.bratador.util.Logger;
import com.commonsware.cwac.bus.SimpleBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Drawables by URL: memory first, then the cache folder, then the network. A view shows the
 * placeholder until its image has arrived through the bus.
 */
public class ImageLoader extends AsyncCache<String, Drawable, SimpleBus, String> {
	private final Drawable placeholder;
	/**
	 * The URLs with a fetch under way. The set is synchronized because FetchTask removes entries
	 * on its background thread.
	 */
	private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
	// The request each view waits for; a newer one for the same (recycled) row view replaces it.
	private final Map<ImageView, ImageViewCallback> waiting = new HashMap<ImageView, ImageViewCallback>();

	public ImageLoader(File cacheDir, SimpleBus bus, CacheFilter policy, int maxSize, Drawable placeholder) {
		super(cacheDir, bus, policy, maxSize);
		this.placeholder = placeholder;
	}

	public void displayImage(ImageView view, String url, String tag) {
		// A recycled view drops its earlier callback, so an image that arrives later for its old
		// URL is not set on it.
		ImageViewCallback previous = waiting.remove(view);
		if (previous != null) {
			getBus().unregister(previous);
		}
		Drawable cached = TextUtils.isEmpty(url) ? null : get(url);
		view.setImageDrawable(cached != null ? cached : placeholder);
		// A null or empty URL leaves the placeholder and starts no fetch.
		if (cached != null || TextUtils.isEmpty(url)) {
			return;
		}
		ImageViewCallback callback = new ImageViewCallback(this, view, url);
		waiting.put(view, callback);
		getBus().register(url, callback);
		// add returns false while the URL is already being fetched, so a second view for the same
		// URL only registers and waits for the same message.
		if (loading.add(url)) {
			new FetchTask().execute(url, tag);
		}
	}

	@Override
	protected Drawable load(String url, String tag, int mode) {
		// The file name is the MD5 of the URL bytes, so one URL always maps to one file; with no
		// directory there is no disk copy.
		File file = getDirectory() == null ? null : new File(getDirectory(), AppUtils.md5(url.getBytes()));
		try {
			if (file != null && file.exists()) {
				return Drawable.createFromPath(file.getPath());
			}
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(bytes.toByteArray()), url);
			// Bytes are written to disk only if they decoded into a drawable, so later loads read
			// a usable file.
			if (drawable != null && file != null) {
				FileOutputStream out = new FileOutputStream(file);
				bytes.writeTo(out);
				out.close();
			}
			return drawable;
		} catch (Exception e) {
			Logger.logError(tag + " " + url + " " + e);
			return null;
		}
	}

	class FetchTask extends com.commonsware.cwac.task.AsyncTaskEx {

		@Override
		protected Object doInBackground(Object... params) {
			String url = (String) params[0];
			Drawable drawable = getOrLoad(url, (String) params[1]);
			// The URL is removed before the message goes out, so a failed URL can be fetched again
			// by a later displayImage.
			loading.remove(url);
			if (drawable != null) {
				Bundle message = new Bundle();
				message.putString(SimpleBus.KEY, url);
				getBus().send(message);
			}
			return drawable;
		}
	}
}
