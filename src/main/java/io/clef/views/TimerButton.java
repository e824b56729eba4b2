/*
 * An ImageButton carrying a duration read from its duration XML attribute, 60000 when the
 * attribute is absent. The TypedArray is recycled in finally, so it is released even if the read
 * throws.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import io.clef.R;

public class TimerButton extends ImageButton{
  public Integer duration;

  public TimerButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TimerButton);
    try{
      duration = typedArray.getInteger(R.styleable.TimerButton_duration, 60000);
    }finally {
      typedArray.recycle();
    }
  }
}
