/*
 * Singleton that fetches wave customizations and adds those that became available to the
 * unlockedWaveCustomizations badge. countUnlocked subscribes to the shared subject when the
 * manager is built, and again whenever a failed fetch forces a new subject.
 */
package io.clef.managers;

import android.content.Context;

import io.clef.ClefApplication;
import io.clef.models.WaveCustomization;
import io.clef.models.WaveCustomizationCollection;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class WaveCustomizationManager extends PreloadingManager<WaveCustomization> {
    // singleton
    private static WaveCustomizationManager instance = null;

    protected WaveCustomizationManager(Context context) {
        super(context);
        this.cacheKey = "cachedWaveCustomizations";
        this.endpoint = "wave/customizations/";
        this.itemClass = WaveCustomization.class;
        this.collectionClass = WaveCustomizationCollection.class;
        this.cachedItems = this.loadCached();
        if (this.cachedItems == null) {
            this.cachedItems = new ArrayList<>();
        }
        countUnlocked();
    }

    @Override
    protected void onSubjectRenewed() {
        countUnlocked();
    }

    /**
     * Colours unlocked since the previous fetch are added to the badge that the settings button
     * and the wave row share.
     */
    private void countUnlocked() {
        this.subject.subscribe(new Action1<List<WaveCustomization>>() {
            @Override
            public void call(List<WaveCustomization> customizations) {
                // Compares the list known before this fetch with the new one, because fetch saves
                // the previous remote list as cachedItems before replacing it.
                int unlocked = getNewItems().size();
                if (unlocked > 0) {
                    // A new manager without an anchor loads the stored count. With 2 stored and 3
                    // unlocked the badge becomes 5, and attached badges for the key update through
                    // the event.
                    BadgeManager badge = new BadgeManager(WaveCustomizationManager.this.context,
                            "unlockedWaveCustomizations");
                    badge.setCount(badge.count + unlocked);
                }
            }
        }, new Action1<Throwable>() {
            // RxJava treats an error that reaches no error action as unhandled, so an empty one is
            // supplied.
            @Override
            public void call(Throwable throwable) {
                // Nothing is counted when the fetch fails.
            }
        });
    }

    public static WaveCustomizationManager getInstance() {
        if (instance == null) {
            instance = new WaveCustomizationManager(ClefApplication.getInstance());
        }
        return instance;
    }

    @Override
    protected final boolean isNewItem(WaveCustomization item, WaveCustomization cached) {
        // Only items present in the cache count: one unavailable there and available now adds 1.
        return cached != null && !cached.isAvailable() && item.isAvailable();
    }
}
