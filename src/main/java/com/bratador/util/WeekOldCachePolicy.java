/*
 * Marks a cache file as expired once it is more than 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms old,
 * which still fits in an int. A missing file reports lastModified 0, so it is always accepted.
 */
package com.bratador.util;

import java.io.File;

import com.bratador.api.cache.CacheBase;

class WeekOldCachePolicy implements CacheBase.CacheFilter {
	
	@Override
	public boolean accept(File candidate) {
		return(System.currentTimeMillis()
				- candidate.lastModified() > 1000 * 60 * 60 * 24 * 7);
	}
}
