// Stand-in for Picasso (com.squareup.picasso): the in-memory cache of decoded images, keyed by the
// request's source and transformation.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Map;

public final class Cache {

    static final char KEY_SEPARATOR = '\n';

    private final LruCache<String, Bitmap> cache;

    Cache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    Bitmap get(String key) {
        return cache.get(key);
    }

    void set(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    int size() {
        return cache.size();
    }

    int maxSize() {
        return cache.maxSize();
    }

    /** Drops every cached image of this source. */
    public void clearKeyUri(String uri) {
        String prefix = uri + KEY_SEPARATOR;
        for (Map.Entry<String, Bitmap> entry : new ArrayList<Map.Entry<String, Bitmap>>(cache.snapshot().entrySet())) {
            if (entry.getKey().startsWith(prefix)) {
                cache.remove(entry.getKey());
            }
        }
    }
}
