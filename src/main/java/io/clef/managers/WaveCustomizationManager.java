package io.clef.managers;

import io.clef.models.WaveCustomization;

public class WaveCustomizationManager extends PreloadingManager<WaveCustomization> {
    // singleton
    private static WaveCustomizationManager instance = null;

    protected WaveCustomizationManager() {
        super(null);
    }

    public static WaveCustomizationManager getInstance() {
        return instance;
    }

    @Override
    protected final boolean isNewItem(WaveCustomization obj, WaveCustomization cached) {
        // An item counts as new only when it was cached as unavailable and is now available. Items
        // missing from the cache never count.
        return cached != null && !cached.isAvailable() && obj.isAvailable();
    }
}
