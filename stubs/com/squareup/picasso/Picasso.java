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

    /** The memory cache (published: cache). */
    public final Cache g;

    /** Load statistics (published: stats). */
    public final Stats h;

    /** Whether images show where they came from with a coloured corner (published: indicatorsEnabled). */
    public volatile boolean m;

    /** Whether each load is logged (published: loggingEnabled). */
    public volatile boolean n;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService service;

    /** The pending load of each ImageView. */
    final Map<ImageView, RequestCreator.Pending> targets = new WeakHashMap<ImageView, RequestCreator.Pending>();

    Picasso(Context context) {
        this.context = context;
        this.g = new Cache((int) Math.min(Runtime.getRuntime().maxMemory() / 7, Integer.MAX_VALUE));
        this.h = new Stats(g);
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

    /** with(Context) */
    public static Picasso a(Context context) {
        return with(context);
    }

    /** A null or empty path loads nothing: the placeholder is shown. */
    public RequestCreator load(String path) {
        if (path == null || path.trim().length() == 0) {
            return new RequestCreator(this, null, 0);
        }
        return a(Uri.parse(path));
    }

    /** load(String) */
    public RequestCreator a(String path) {
        return load(path);
    }

    /** load(Uri) */
    public RequestCreator a(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    /** load(@DrawableRes int) */
    public RequestCreator a(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new RequestCreator(this, null, resourceId);
    }

    /** cancelRequest(ImageView): the view's pending load, if any, is dropped. */
    public void a(ImageView view) {
        RequestCreator.Pending pending = targets.remove(view);
        if (pending != null) {
            pending.cancel();
        }
    }
}
