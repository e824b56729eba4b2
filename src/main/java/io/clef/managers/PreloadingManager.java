package io.clef.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.clef.models.ObjectCollection;
import io.clef.services.DataManager;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Fetches a list from an endpoint and keeps the previous fetch as a cache, so that newly appeared
 * items can be picked out.
 */
public abstract class PreloadingManager<T> {
    public List<T> remoteItems;
    public List<T> cachedItems;
    public Class<T> itemClass;
    public Class<? extends ObjectCollection<T>> collectionClass;
    public BehaviorSubject<List<T>> subject;
    protected String cacheKey = "preloadingManagerCacheKey";
    protected Context context;
    protected String endpoint;

    public PreloadingManager(Context context) {
        this.context = context.getApplicationContext();
        this.subject = BehaviorSubject.create();
    }

    /**
     * cached is null when no cached item is equal to item.
     */
    protected abstract boolean isNewItem(T item, T cached);

    protected final List<T> loadCached() {
        SharedPreferences settings = context.getSharedPreferences("general", Context.MODE_PRIVATE);

        // Returns null when the key is absent or the stored JSON cannot be parsed.
        if (settings.contains(cacheKey)) {
            try {
                String json = settings.getString(cacheKey, "");
                return LoganSquare.parseList(json, itemClass);
            }
            catch (IOException e) {
                // unreadable cache is treated as missing
            }
        }

        return null;
    }

    protected final void saveCached() {
        // Does nothing until a fetch has succeeded, so an existing cache is not overwritten with
        // null.
        if (this.remoteItems == null) {
            return;
        }

        // The same list is shared by both fields, not a copy.
        this.cachedItems = this.remoteItems;

        SharedPreferences.Editor editor = this.context.getSharedPreferences("general", Context.MODE_PRIVATE).edit();

        try {
            editor.putString(this.cacheKey, LoganSquare.serialize(this.cachedItems, this.itemClass));
            editor.commit();
        }
        catch (IOException e) {
            // nothing is stored if serialization fails
        }
    }

    public final Observable<List<T>> fetch(DataManager dataManager) {
        // A subject that a failed fetch ended is replaced only now, so screens opened since the
        // failure still get its error and fall back to the cache.
        if (subject.hasThrowable()) {
            subject = BehaviorSubject.create();
            onSubjectRenewed();
        }

        SignedAPIRequest request =
            new SignedAPIRequest(this.endpoint, dataManager)
                .setMethod("GET");

        request.execute(new ObjectCallback(this.collectionClass) {
            @Override
            public final void onSuccess(Response response, Object result) {
                ObjectCollection<T> collection = (ObjectCollection<T>) result;

                // Runs before remoteItems is replaced. This makes the cache hold the previous
                // fetch, which getNewItems then compares against.
                saveCached();
                remoteItems = collection.getItems();
                subject.onNext(remoteItems);
            }

            @Override
            public final void onFailure(Request request,
                SignedFormEncodingBuilder signedEncoding,
                Exception ex
            ) {
                // The error ends the subject; the next fetch delivers through a fresh one.
                subject.onError(ex);
            }
        });

        // The same subject is returned on every call until a fetch fails, so earlier subscribers
        // also receive later results.
        return subject;
    }

    /** Called when a fetch after a failed one has replaced the subject. */
    protected void onSubjectRenewed() {
    }

    public final List<T> getNewItems() {
        ArrayList<T> results = new ArrayList<>();

        // Returns an empty list until both a cache and a fetch result exist.
        if (this.cachedItems == null || this.remoteItems == null) {
            return results;
        }

        // Matching depends on T's equals and hashCode.
        HashMap<T, T> map = new HashMap<>(this.cachedItems.size());

        for (T item : this.cachedItems) {
            map.put(item, item);
        }

        for (T item : this.remoteItems) {
            T cached = map.get(item);

            if (this.isNewItem(item, cached)) {
                results.add(item);
            }
        }

        return results;
    }
}
