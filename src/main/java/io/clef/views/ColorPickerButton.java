/*
 * A Button with two custom drawable states, locked and selected color, that a state-list drawable
 * can match. Each setter stores its flag and calls refreshDrawableState, which makes Android call
 * onCreateDrawableState again and redraw with the new state set.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import io.clef.R;

public class ColorPickerButton extends Button {
  private static final int[] LOCKED_STATE_SET = {R.attr.state_locked};
  private static final int[] SELECTED_STATE_SET = {R.attr.state_selected_color};

  private boolean locked = false;
  private boolean selected = false;

  public ColorPickerButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLocked(boolean isLocked) {
    this.locked = isLocked;
    refreshDrawableState();
  }

  public void setSelectedColor(boolean isSelected) {
    this.selected = isSelected;
    refreshDrawableState();
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // Two extra slots are reserved because at most two custom states are merged.
    // mergeDrawableStates writes into free slots of this array, so without the room the merge
    // would not fit.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
    if (locked) {
      mergeDrawableStates(drawableState, LOCKED_STATE_SET);
    }
    if (selected) {
      mergeDrawableStates(drawableState, SELECTED_STATE_SET);
    }
    return drawableState;
  }
}
