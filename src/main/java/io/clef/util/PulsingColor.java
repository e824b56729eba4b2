/*
 * A WaveColor that cycles through a list of colours. On a drawable it shows them all as a
 * gradient. On a paint it fades from one colour to the next, and each applyToPaint call moves the
 * fade forward by step.
 */
package io.clef.util;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.nineoldandroids.animation.ArgbEvaluator;

import io.clef.util.mappers.HexStringListTypeConverter;

@JsonObject
public class PulsingColor extends WaveColor {
    @JsonField(name="value", typeConverter= HexStringListTypeConverter.class)
    int[] colors;
    @JsonField
    String type;
    /**
     * Position in colors of the colour being faded from; progress is the blend fraction toward the
     * next one.
     */
    int index;
    float progress = 0f;
    /**
     * With 0.01 per call, each colour pair takes about 100 applyToPaint calls.
     */
    float step = .01f;

    private ArgbEvaluator evaluator = new ArgbEvaluator();

    @Override
    public final void applyToDrawable(GradientDrawable drawable) {
        // setColors exists from API 16 (JELLY_BEAN), so older devices get only the first colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setColors(colors);
        } else {
            drawable.setColor(colors[0]);
        }
    }

    @Override
    public final void applyToPaint(Paint paint, int height) {
        int fromColor = colors[index];
        // Wraps so the last colour fades back to the first: with 3 colours, index 2 gives
        // nextIndex 0. colors must be non-empty.
        int nextIndex = (index+1) % colors.length;
        int toColor = colors[nextIndex];

        paint.setColor((Integer) evaluator.evaluate(progress,
                        Integer.valueOf(fromColor), Integer.valueOf(toColor)));
        progress += step;
        if (progress >= 1f) {
            // The modulo keeps any overshoot past 1, so the next pair starts slightly in instead
            // of at 0.
            progress = progress % 1f;
            index = nextIndex;
        }
    }
}
