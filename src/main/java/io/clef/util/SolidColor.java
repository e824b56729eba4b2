/*
 * A WaveColor with one fixed colour: both drawable and paint get colors[0]. The int constructor
 * builds a one-colour instance with type "solid", and the no-argument one is what the JSON mapper
 * uses before filling the fields.
 */
package io.clef.util;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.clef.util.mappers.HexStringListTypeConverter;

@JsonObject
public class SolidColor extends WaveColor{
    @JsonField(name="value", typeConverter= HexStringListTypeConverter.class)
    int[] colors;
    @JsonField
    String type;

    public SolidColor() {
    }

    public SolidColor(int color) {
        colors = new int[]{ color };
        type = "solid";
    }

    @Override
    public final void applyToDrawable(GradientDrawable drawable) {
        // Only the first colour is used, so colors must hold at least one entry.
        drawable.setColor(colors[0]);
    }

    @Override
    public final void applyToPaint(Paint paint, int height) {
        // The height argument plays no part here; the paint always gets the first colour.
        paint.setColor(colors[0]);
    }
}
