/*
 * Singleton that fetches suggested sites through PreloadingManager and caches them under its own
 * key; any fetched site missing from the cached list counts as new.
 */
package io.clef.managers;

import android.content.Context;

import io.clef.models.Application;
import io.clef.models.ApplicationCollection;

import java.util.ArrayList;

public class SuggestedSitesManager extends PreloadingManager<Application> {
    // singleton
    private static SuggestedSitesManager instance = null;

    private SuggestedSitesManager(Context context) {
        super(context);

        this.cacheKey = "cachedSuggestedSites";
        this.endpoint = "suggested/sites/";
        this.itemClass = Application.class;
        this.collectionClass = ApplicationCollection.class;

        // A missing or unreadable cache becomes an empty list, so on the first fetch getNewItems
        // reports every fetched site as new.
        this.cachedItems = this.loadCached();

        if (this.cachedItems == null) {
            this.cachedItems = new ArrayList<>();
        }
    }

    /**
     * Returns null until getInstance has created the singleton.
     */
    public static SuggestedSitesManager peekInstance() {
        return instance;
    }

    public static SuggestedSitesManager getInstance(Context context) {
        if (instance == null) {
            instance = new SuggestedSitesManager(context);
        }

        return instance;
    }

    @Override
    protected final boolean isNewItem(Application item, Application cached) {
        return cached == null && item != null;
    }
}
