// Stand-in for Calligraphy (uk.co.chrisjenx.calligraphy): typefaces loaded from assets, each path
// loaded once and kept.
package uk.co.chrisjenx.calligraphy;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private TypefaceUtils() {
    }

    /** The typeface at the asset path, or null when it cannot be loaded. */
    public static Typeface load(AssetManager assetManager, String filePath) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(filePath);
            if (typeface != null) {
                return typeface;
            }
            try {
                typeface = Typeface.createFromAsset(assetManager, filePath);
                CACHE.put(filePath, typeface);
                return typeface;
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from " + filePath
                        + ". Make sure you have passed in the correct path and file name.", e);
                return null;
            }
        }
    }

    /** load(AssetManager, String) */
    public static Typeface a(AssetManager assetManager, String filePath) {
        return load(assetManager, filePath);
    }
}
