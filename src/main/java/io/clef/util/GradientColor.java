package io.clef.util;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.clef.util.mappers.HexStringListTypeConverter;

/**
 * Colours blended from top to bottom. Drawing needs at least two colours.
 */
@JsonObject
public class GradientColor extends WaveColor {
    @JsonField(name="value", typeConverter= HexStringListTypeConverter.class)
    int[] colors;
    @JsonField
    String type;

    /**
     * The JSON mapper builds instances through this constructor.
     */
    public GradientColor() {
    }

    @Override
    public final void applyToDrawable(GradientDrawable drawable) {
        // GradientDrawable.setColors exists only from API 16; older devices get the first color
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setColors(colors);
        } else {
            drawable.setColor(colors[0]);
        }
    }

    /**
     * The gradient runs from the top of the area (y = 0) down to height.
     */
    @Override
    public final void applyToPaint(Paint paint, int height) {
        paint.setShader(new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP));
    }
}
