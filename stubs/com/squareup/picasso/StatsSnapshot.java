// Stand-in for Picasso (com.squareup.picasso): the state of the image cache at one moment.
package com.squareup.picasso;

public final class StatsSnapshot {

    public final int maxSize;
    public final int size;
    public final long cacheHits;
    public final long cacheMisses;
    /**
     * Picasso's StatsSnapshot has no successes or failures fields; it reports download,
     * original-bitmap and transformed-bitmap counts and sizes instead.
     */
    public final long successes;
    public final long failures;
    public final long averageBitmapSize;

    StatsSnapshot(int maxSize, int size, long cacheHits, long cacheMisses, long successes, long failures,
            long averageBitmapSize) {
        this.maxSize = maxSize;
        this.size = size;
        this.cacheHits = cacheHits;
        this.cacheMisses = cacheMisses;
        this.successes = successes;
        this.failures = failures;
        this.averageBitmapSize = averageBitmapSize;
    }

    @Override public String toString() {
        return "StatsSnapshot{maxSize=" + maxSize + ", size=" + size + ", cacheHits=" + cacheHits
                + ", cacheMisses=" + cacheMisses + ", successes=" + successes + ", failures=" + failures
                + ", averageBitmapSize=" + averageBitmapSize + '}';
    }
}
