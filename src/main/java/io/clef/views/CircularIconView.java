/*
 * Reads a fill color, an icon drawable, an outline flag and a checkmark style from XML, inflates
 * view_circular_icon into itself, binds the four image views and pushes each value through its
 * setter. The fill color recolors the background child's GradientDrawable, not this frame's own
 * background. The icon goes to imageView, and the checkmark style picks one of two drawables or
 * hides the mark.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import io.clef.R;

/**
 * Simple view that shows an icon on a colored background, with an optional outline
 * and an optional checkmark icon.
 */
public class CircularIconView extends FrameLayout {
  ImageView outline;
  ImageView background;
  ImageView imageView;
  ImageView checkmarkView;

  int backgroundColor;
  Drawable icon;
  boolean outlineVisible;
  int checkmarkStyle;

  public CircularIconView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The AppBar styleable is read here, so abFillColor, abContent, abEnabled and abMarkStyle are
    // shared attribute names. The defaults are circular_icon_background, outline shown, and style
    // 3, which hides the checkmark.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppBar);
    try {
      backgroundColor = typedArray.getColor(R.styleable.AppBar_abFillColor, context.getResources().getColor(R.color.circular_icon_background));
      icon = typedArray.getDrawable(R.styleable.AppBar_abContent);
      outlineVisible = typedArray.getBoolean(R.styleable.AppBar_abEnabled, true);
      checkmarkStyle = typedArray.getInt(R.styleable.AppBar_abMarkStyle, 3);
    } finally {
      typedArray.recycle();
    }

    inflate(getContext(), R.layout.view_circular_icon, this);
    // The setters below touch the bound child views, so injection must happen first.
    ButterKnife.inject(this);

    setOutline(outlineVisible);
    setBackgroundColor(backgroundColor);
    setCheckmarkStyle(checkmarkStyle);

    imageView.setImageDrawable(icon);
  }

  /**
   * Styles 1 and 2 show the checkmark view with different drawables; any other value hides it.
   */
  public void setCheckmarkStyle(int checkmarkStyle) {
    this.checkmarkStyle = checkmarkStyle;

    if (this.checkmarkStyle == 1) {
      checkmarkView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_confirmed));
      checkmarkView.setVisibility(View.VISIBLE);
    } else if (this.checkmarkStyle == 2) {
      checkmarkView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_denied));
      checkmarkView.setVisibility(View.VISIBLE);
    } else {
      checkmarkView.setVisibility(View.GONE);
    }
  }

  public void setOutline(boolean enabled) {
    outlineVisible = enabled;

    if (outlineVisible) {
      outline.setVisibility(View.VISIBLE);
    } else {
      outline.setVisibility(View.GONE);
    }
  }

  /**
   * Overrides View.setBackgroundColor so the color lands on the background child's
   * GradientDrawable. A ClassCastException follows if that child's background is some other
   * drawable type.
   */
  @Override
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    ((GradientDrawable) background.getBackground()).setColor(backgroundColor);
  }

  /**
   * Exposes the icon view so callers can put images into it after construction.
   */
  public ImageView getImageView() { return imageView; }
}
