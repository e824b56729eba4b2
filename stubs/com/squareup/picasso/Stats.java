// Stand-in for Picasso (com.squareup.picasso): counts of cache hits, misses and loads.
package com.squareup.picasso;

public final class Stats {

    private final Cache cache;
    private long cacheHits;
    private long cacheMisses;
    private long successes;
    private long failures;
    private long totalBitmapBytes;

    Stats(Cache cache) {
        this.cache = cache;
    }

    synchronized void hit() {
        cacheHits++;
    }

    synchronized void miss() {
        cacheMisses++;
    }

    /**
     * Each delivered bitmap is counted once, at its final size; Picasso records decoded and
     * transformed bitmaps separately.
     */
    synchronized void loaded(int bytes) {
        successes++;
        totalBitmapBytes += bytes;
    }

    synchronized void failed() {
        failures++;
    }

    public synchronized StatsSnapshot createSnapshot() {
        return new StatsSnapshot(cache.maxSize(), cache.size(), cacheHits, cacheMisses, successes, failures,
                successes == 0 ? 0 : totalBitmapBytes / successes);
    }
}
