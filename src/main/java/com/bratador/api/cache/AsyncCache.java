/*
 * Adds loading on top of CacheBase. getOrLoad fills a miss by calling the subclass's load in mode
 * 1 (MODE_MEMORY), and reload swaps an entry for a freshly loaded one in the given mode.
 */
package com.bratador.api.cache;

import java.io.File;

/**
 * 异步缓存
 *
 */
public abstract class AsyncCache<K, V, B extends com.commonsware.cwac.bus.AbstractBus, M> extends
		CacheBase<K, V> {
	private static String TAG = "AsyncCache";

	private B bus = null;

	public AsyncCache(File directory, B bus, CacheFilter filter, int maxSize) {
		super(directory, filter, maxSize);
		this.bus = bus;
	}

	public V getOrLoad(K key, M message) {
		V value = super.get(key);
		if (value == null) {
			value = load(key, message, 1);
			// A null result is stored too, but get still returns null for it, so the next call
			// loads again.
			super.put(key, value);
		}
		return value;
	}

	public void reload(K key, M message, int mode) {
		super.remove(key);
		super.put(key, load(key, message, mode));
	}

	protected B getBus() {
		return bus;
	}

	protected abstract V load(K key, M message, int mode);

}
