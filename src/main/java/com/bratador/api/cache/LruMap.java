/*
 * A LinkedHashMap that caps its size at the owning cache's maxSize.
 */
package com.bratador.api.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
    final CacheBase owner;

    LruMap(CacheBase imageCache, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = imageCache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // maxSize is read on every insertion. With maxSize 100 it keeps at most 100 entries, and
        // with 0 each new entry is dropped at once.
        return this.size() > owner.maxSize;
    }
}
