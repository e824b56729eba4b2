// Stand-in for Picasso (com.squareup.picasso): one image request (source, size, crop, placeholder
// and error images), carried out into an ImageView.
package com.squareup.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private static final int INDICATOR_MEMORY = 0xff00ff00;
    private static final int INDICATOR_DISK = 0xff0000ff;
    private static final int INDICATOR_NETWORK = 0xffff0000;

    private final Picasso picasso;
    private final Uri uri;
    private final int resourceId;
    private int targetWidth;
    private int targetHeight;
    private boolean fit;
    private boolean centerCrop;
    private int placeholderResId;
    private int errorResId;

    RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** Resizes to the ImageView's own size, once it is laid out. */
    public RequestCreator fit() {
        // Picasso's into throws IllegalStateException when fit is combined with resize; this stub
        // has no such check, and the view's size silently replaces any resizeDimen size.
        fit = true;
        return this;
    }

    /** Resizes to the sizes of two dimension resources. */
    public RequestCreator resizeDimen(int targetWidthResId, int targetHeightResId) {
        // Picasso's resize throws IllegalArgumentException for a negative size or when both sizes
        // are zero; this stub accepts any values.
        Resources resources = picasso.context.getResources();
        targetWidth = resources.getDimensionPixelSize(targetWidthResId);
        targetHeight = resources.getDimensionPixelSize(targetHeightResId);
        return this;
    }

    /** The drawable resource shown while loading. */
    public RequestCreator placeholder(int placeholderResId) {
        // Picasso throws IllegalArgumentException for a zero ID here; in this stub zero means that
        // no placeholder is shown.
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** The drawable resource shown on failure. */
    public RequestCreator error(int errorResId) {
        // Picasso throws IllegalArgumentException for a zero ID here; in this stub zero means that
        // a failure leaves the placeholder or old image in the view.
        this.errorResId = errorResId;
        return this;
    }

    /** Scales to cover the requested size and crops the overflow evenly. */
    public RequestCreator centerCrop() {
        // Picasso rejects centerCrop without a size when the request is built; this stub only adds
        // it to the cache key, and transform then leaves the image unscaled and uncropped.
        centerCrop = true;
        return this;
    }

    public void into(ImageView target, Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        picasso.cancelRequest(target);
        if (uri == null && resourceId == 0) {
            setPlaceholder(target);
            return;
        }
        int width = targetWidth;
        int height = targetHeight;
        if (fit) {
            width = target.getWidth();
            height = target.getHeight();
            if (width == 0 || height == 0) {
                setPlaceholder(target);
                Deferred deferred = new Deferred(target, callback);
                picasso.targets.put(target, deferred);
                target.getViewTreeObserver().addOnPreDrawListener(deferred);
                return;
            }
        }
        String key = key(width, height);
        Bitmap cached = picasso.cache.get(key);
        if (cached != null) {
            picasso.stats.hit();
            log("from memory", key);
            target.setImageDrawable(drawable(cached, INDICATOR_MEMORY));
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        picasso.stats.miss();
        setPlaceholder(target);
        Load load = new Load(target, callback, key, width, height);
        picasso.targets.put(target, load);
        picasso.service.submit(load);
    }

    private String key(int width, int height) {
        StringBuilder key = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId);
        key.append(Cache.KEY_SEPARATOR);
        if (width != 0 || height != 0) {
            key.append("resize:").append(width).append('x').append(height).append(Cache.KEY_SEPARATOR);
        }
        if (centerCrop) {
            key.append("centerCrop").append(Cache.KEY_SEPARATOR);
        }
        return key.toString();
    }

    private void setPlaceholder(ImageView target) {
        if (placeholderResId != 0) {
            target.setImageDrawable(picasso.context.getDrawable(placeholderResId));
        }
    }

    private void log(String what, String key) {
        if (picasso.loggingEnabled) {
            Log.d(Picasso.TAG, what + ": " + key.replace(Cache.KEY_SEPARATOR, ' ').trim());
        }
    }

    private Drawable drawable(Bitmap bitmap, final int indicator) {
        final Resources resources = picasso.context.getResources();
        if (!picasso.indicatorsEnabled) {
            return new BitmapDrawable(resources, bitmap);
        }
        return new BitmapDrawable(resources, bitmap) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override public void draw(Canvas canvas) {
                super.draw(canvas);
                int size = (int) (16 * resources.getDisplayMetrics().density);
                Path path = new Path();
                path.moveTo(getBounds().left, getBounds().top);
                path.lineTo(getBounds().left + size, getBounds().top);
                path.lineTo(getBounds().left, getBounds().top + size);
                path.close();
                paint.setColor(indicator);
                canvas.drawPath(path, paint);
            }
        };
    }

    /** A load waiting for its ImageView, or for its view's size. */
    interface Pending {
        void cancel();
    }

    /** Waits until the ImageView has a size, then loads at that size. */
    private final class Deferred implements Pending, ViewTreeObserver.OnPreDrawListener {
        private final WeakReference<ImageView> target;
        private final Callback callback;

        Deferred(ImageView target, Callback callback) {
            this.target = new WeakReference<ImageView>(target);
            this.callback = callback;
        }

        @Override public boolean onPreDraw() {
            ImageView view = target.get();
            if (view == null) {
                return true;
            }
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return true;
            }
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                observer.removeOnPreDrawListener(this);
                into(view, callback);
            }
            return true;
        }

        @Override public void cancel() {
            ImageView view = target.get();
            if (view != null && view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
    }

    /** Decodes the image on a worker thread and hands it to the ImageView on the main thread. */
    private final class Load implements Pending, Runnable {
        private final WeakReference<ImageView> target;
        private final Callback callback;
        private final String key;
        private final int width;
        private final int height;
        private volatile boolean cancelled;

        Load(ImageView target, Callback callback, String key, int width, int height) {
            this.target = new WeakReference<ImageView>(target);
            this.callback = callback;
            this.key = key;
            this.width = width;
            this.height = height;
        }

        @Override public void cancel() {
            cancelled = true;
        }

        @Override public void run() {
            if (cancelled) {
                return;
            }
            Bitmap bitmap = null;
            Exception failure = null;
            try {
                bitmap = decode();
                if (bitmap != null) {
                    bitmap = transform(bitmap);
                }
            } catch (Exception e) {
                failure = e;
            }
            final Bitmap result = bitmap;
            final Exception error = failure;
            picasso.mainHandler.post(new Runnable() {
                @Override public void run() {
                    deliver(result, error);
                }
            });
        }

        private void deliver(Bitmap bitmap, Exception error) {
            ImageView view = target.get();
            if (cancelled || view == null || picasso.targets.get(view) != this) {
                return;
            }
            picasso.targets.remove(view);
            if (bitmap != null) {
                picasso.cache.set(key, bitmap);
                picasso.stats.loaded(bitmap.getByteCount());
                log("loaded", key);
                // The bitmap is set at once, whereas Picasso fades in images that were not taken
                // from memory unless noFade was called.
                view.setImageDrawable(drawable(bitmap, uri != null && uri.getScheme() != null
                        && uri.getScheme().startsWith("http") ? INDICATOR_NETWORK : INDICATOR_DISK));
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (resourceId != 0 && error == null) {
                // A resource that is no bitmap (a vector or XML drawable) is shown as it is.
                view.setImageDrawable(picasso.context.getDrawable(resourceId));
                log("loaded", key);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                picasso.stats.failed();
                if (picasso.loggingEnabled) {
                    Log.d(Picasso.TAG, "failed: " + key.replace(Cache.KEY_SEPARATOR, ' ').trim(), error);
                }
                if (errorResId != 0) {
                    view.setImageDrawable(picasso.context.getDrawable(errorResId));
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        }

        private Bitmap decode() throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (resourceId != 0) {
                Resources resources = picasso.context.getResources();
                if (width != 0 || height != 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(resources, resourceId, options);
                    options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
                    options.inJustDecodeBounds = false;
                }
                return BitmapFactory.decodeResource(resources, resourceId, options);
            }
            byte[] bytes = read();
            if (width != 0 || height != 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + uri);
            }
            return bitmap;
        }

        private byte[] read() throws IOException {
            String scheme = uri.getScheme();
            InputStream in;
            HttpURLConnection connection = null;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                if (code >= 300) {
                    connection.disconnect();
                    throw new IOException(code + " " + connection.getResponseMessage() + ": " + uri);
                }
                in = connection.getInputStream();
            } else {
                in = picasso.context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /** Decodes large images at a fraction of their size, never below the requested size. */
        private int sampleSize(int outWidth, int outHeight) {
            if (outWidth <= 0 || outHeight <= 0) {
                return 1;
            }
            int ratio;
            if (height == 0) {
                ratio = outWidth / width;
            } else if (width == 0) {
                ratio = outHeight / height;
            } else {
                ratio = Math.min(outWidth / width, outHeight / height);
            }
            return Math.max(1, ratio);
        }

        /**
         * No EXIF orientation is applied, whereas Picasso turns file: images by their EXIF
         * rotation before resizing.
         */
        private Bitmap transform(Bitmap source) {
            if (width == 0 && height == 0) {
                return source;
            }
            int inWidth = source.getWidth();
            int inHeight = source.getHeight();
            int drawX = 0;
            int drawY = 0;
            int drawWidth = inWidth;
            int drawHeight = inHeight;
            Matrix matrix = new Matrix();
            if (centerCrop && width != 0 && height != 0) {
                float widthRatio = width / (float) inWidth;
                float heightRatio = height / (float) inHeight;
                float scale;
                if (widthRatio > heightRatio) {
                    int newSize = (int) Math.ceil(inHeight * (heightRatio / widthRatio));
                    drawY = (inHeight - newSize) / 2;
                    drawHeight = newSize;
                    scale = widthRatio;
                } else {
                    int newSize = (int) Math.ceil(inWidth * (widthRatio / heightRatio));
                    drawX = (inWidth - newSize) / 2;
                    drawWidth = newSize;
                    scale = heightRatio;
                }
                matrix.preScale(scale, scale);
            } else {
                float scaleX = width != 0 ? width / (float) inWidth : height / (float) inHeight;
                float scaleY = height != 0 ? height / (float) inHeight : width / (float) inWidth;
                matrix.preScale(scaleX, scaleY);
            }
            Bitmap result = Bitmap.createBitmap(source, drawX, drawY, drawWidth, drawHeight, matrix, true);
            if (result != source) {
                source.recycle();
            }
            return result;
        }
    }
}
