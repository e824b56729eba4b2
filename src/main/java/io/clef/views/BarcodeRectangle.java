/*
 * Holds the mutable state of one animated rectangle: its origin and offsets, scale, velocity,
 * progress toward a target, visibility and animation flags, plus an evaluator and an easing
 * object. The constructor zeroes the position, offsets, velocity and progress and starts the
 * rectangle hidden and not animating. Other fields keep Java defaults.
 */
package io.clef.views;

import android.content.Context;

import com.daimajia.easing.quad.QuadEaseInOut;
import com.nineoldandroids.animation.TypeEvaluator;

public class BarcodeRectangle {
  public int animationType;
  public float originX, originY;
  public float scale;
  public float offsetX;
  float offsetY, offsetX2;
  float velocity;
  public float progress, targetProgress;
  public boolean visible, animating;
  TypeEvaluator<Number> evaluator;
  float width, height, amplitude, x, y, baseY, fallSpeed, fallLimit;
  boolean exiting, offScreen;
  QuadEaseInOut easing;

  private Context context;

  public BarcodeRectangle(Context context) {
    this.context = context;

    originX = 0.0f;
    originY = 0.0f;
    offsetX = 0.0f;
    offsetY = 0.0f;
    velocity = 0.0f;
    progress = 0.0f;
    // velocity is zero at this point, so targetProgress starts at 0.
    targetProgress = velocity;
    visible = false;
    animating = false;
  }
}
