// Stand-in for the Android support library (android.support.v4.content.ContextCompat): resource
// look-ups through the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
