/*
 * A common base that lets a colour be applied to a GradientDrawable, or to a Paint along with a
 * height.
 */
package io.clef.util;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

public abstract class WaveColor {
    public abstract void applyToDrawable(GradientDrawable drawable);
    public abstract void applyToPaint(Paint paint, int height);
}
