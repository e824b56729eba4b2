// Stand-in for Picasso (com.squareup.picasso): loads images from URLs, content/file URIs or
// resources off the main thread, caches them in memory and sets them into ImageViews on the main
// thread.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    static final String TAG = "Picasso";

    private static volatile Picasso singleton;

    final Context context;

    /** The memory cache. */
    public final Cache cache;

    /** Load statistics. */
    public final Stats stats;

    /** Whether images show where they came from with a coloured corner. */
    public volatile boolean indicatorsEnabled;

    /** Whether each load is logged. */
    public volatile boolean loggingEnabled;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService service;

    /** The pending load of each ImageView. */
    final Map<ImageView, RequestCreator.Pending> targets = new WeakHashMap<ImageView, RequestCreator.Pending>();

    Picasso(Context context) {
        this.context = context;
        this.cache = new Cache((int) Math.min(Runtime.getRuntime().maxMemory() / 7, Integer.MAX_VALUE));
        this.stats = new Stats(cache);
        this.service = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Picasso-Idle");
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    Context app = context.getApplicationContext();
                    singleton = new Picasso(app != null ? app : context);
                }
            }
        }
        return singleton;
    }

    /** A null or empty path loads nothing: the placeholder is shown. */
    public RequestCreator load(String path) {
        if (path == null || path.trim().length() == 0) {
            return new RequestCreator(this, null, 0);
        }
        return load(Uri.parse(path));
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    public RequestCreator load(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new RequestCreator(this, null, resourceId);
    }

    /** The view's pending load, if any, is dropped. */
    public void cancelRequest(ImageView view) {
        RequestCreator.Pending pending = targets.remove(view);
        if (pending != null) {
            pending.cancel();
        }
    }
}
