/*
 * Keeps entries in a synchronized, size-capped LRU map held in memory. When a directory is given,
 * the constructor also starts a background task that deletes the files the filter accepts.
 * getStatus reports only STATE_CACHED or STATE_MISSING.
 */
package com.bratador.api.cache;

import android.util.Log;

import com.commonsware.cwac.task.AsyncTaskEx;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 *	缓存基类
 */
public abstract class CacheBase<K, V> {
	public static final int STATE_CACHED = 1;
	public static final int STATE_PENDING = 2;
	public static final int STATE_MISSING = 3;
	public static final int MODE_MEMORY = 1;
	public static final int MODE_DISK = 2;
	public static final int MODE_BOTH = 3;

	private static String TAG = "CacheBase";

	private File directory = null;
	int maxSize = 0;
	/**
	 * The map is access-ordered (true), so each get moves an entry to the newest end, and LruMap
	 * evicts from the oldest end once size passes maxSize.
	 */
	private Map<K, V> entries = Collections
			.synchronizedMap(new LruMap(this, 101, 0.75f, true));

	public CacheBase(File directory, CacheFilter filter, int maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;

		// With no directory there is nothing on disk to clean, so no task starts.
		if (directory != null) {
			new CacheCleanTask().execute(new CacheFilter[]{filter});
		}
	}

	public V get(K key) {
		return (entries.get(key));
	}

	public int getStatus(K key) {
		return (entries.containsKey(key) ? STATE_CACHED : STATE_MISSING);
	}

	protected void put(K key, V value) {
		entries.put(key, value);
	}

	public void remove(K key) {
		entries.remove(key);
	}

	protected File getDirectory() {
		return (directory);
	}

	public static interface CacheFilter {
		boolean accept(File file);
	}

	class CacheCleanTask extends AsyncTaskEx {

		@Override
		protected Object doInBackground(Object... params) {
			// Errors are caught and logged inside cleanCache, so a failed clean does not reach the
			// task.
			return cleanCache((CacheFilter[]) params);
		}

		protected Void cleanCache(CacheFilter... filter) {
			try {
				// Only the first filter in the array is used.
				cleanRecursive(directory, filter[0]);
			} catch (Throwable t) {
				Log.e(TAG, "Exception cleaning cache", t);
			}

			return (null);
		}

		/**
		 * Descends depth-first and deletes the plain files the filter accepts. Directories
		 * themselves are never deleted.
		 */
		void cleanRecursive(File root, CacheFilter filter) {
			if (root.isDirectory()) {
				String[] kids = root.list();

				for (int i = 0; i < kids.length; i++) {
					cleanRecursive(new File(root, kids[i]), filter);
				}
			} else if (filter.accept(root)) {
				root.delete();
			}
		}
	}
}
