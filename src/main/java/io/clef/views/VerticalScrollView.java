/*
 * Adds up the absolute horizontal and vertical finger travel since the last ACTION_DOWN. Once
 * horizontal travel exceeds vertical, it declines to intercept so a horizontal swipe is not taken
 * over. Otherwise ScrollView's own interception logic decides.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * In order to use this scroll view inside a view pager, it needs to reject scrolling
 * left and right.
 */
public class VerticalScrollView extends ScrollView {
  private float lastX, lastY;
  private float totalDeltaY, totalDeltaX;

  public VerticalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Totals start again at each new gesture, so travel from an earlier swipe does not count.
        totalDeltaX = totalDeltaY = 0;
        lastX = ev.getX();
        lastY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        final float x = ev.getX();
        final float y = ev.getY();
        totalDeltaX += Math.abs(x - lastX);
        totalDeltaY += Math.abs(y - lastY);
        lastX = x;
        lastY = y;
        // Example: moves of (5, 2) then (4, 1) give a total X of 9 against a total Y of 3, so this
        // returns false. Equal totals fall through to super.
        if (totalDeltaX > totalDeltaY) {
          return false;
        }
        break;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
