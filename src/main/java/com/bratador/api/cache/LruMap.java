package com.bratador.api.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
    final CacheBase owner;

    LruMap(CacheBase imageCache, int paramInt, float paramFloat, boolean paramBoolean) {
        super(paramInt, paramFloat, paramBoolean);
        this.owner = imageCache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return this.size() > owner.maxSize;
    }
}
