/*
 * A Button that adds nothing beyond the constructor used for XML inflation.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressCompletedButton extends Button {
  public ProgressCompletedButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
}
