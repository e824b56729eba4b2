/*
 * A LinearLayout that inflates an image and a text view into itself and styles them from
 * RoundedButton XML attributes in the two-argument constructor. It handles clicks itself.
 * setOnClickListener only stores the listener, and dispatchTouchEvent and dispatchKeyEvent call
 * it: on a touch released inside the bounds, or on an Enter or DPAD_CENTER key release. The image
 * and text each hide when given nothing to show.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;

public class RoundedButton extends LinearLayout {
  ImageView imageView;
  TextView textView;
  /**
   * Kept here and not passed to super, so the View click machinery never calls it. While it is
   * null, touches only toggle the pressed state.
   */
  private View.OnClickListener clickListener;

  public RoundedButton(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    setFocusable(false);
    setClickable(true);
    // Attaches the layout to this view. inject must come after, since it looks up the inflated
    // children.
    inflate(getContext(), R.layout.view_rounded_button, this);
    ButterKnife.inject(this);
  }

  public RoundedButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    // Start inflating the custom view
    initView();

    // Style the button according to our attrs
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedButton);

    Drawable image = typedArray.getDrawable(R.styleable.RoundedButton_image);
    CharSequence text = typedArray.getText(R.styleable.RoundedButton_text);
    // Falls back to the white colour resource when the attribute is absent.
    int textColor = typedArray.getColor(R.styleable.RoundedButton_textColor, context.getResources().getColor(R.color.white));
    // The default of 0 makes setTextSize ignore the value, so the layout's own text size is kept
    // when the attribute is missing.
    float textSize = typedArray.getDimensionPixelSize(R.styleable.RoundedButton_textSize, 0);

    setTextColor(textColor);
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    setImageDrawable(image);
    setText(text);

    typedArray.recycle();
  }

  /**
   * This constructor reads no attributes, so the image and text keep whatever the layout gives
   * them.
   */
  public RoundedButton(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    initView();
  }

  public void setTextSize(int unit, float textSize) {
    // Sizes of zero or below are ignored rather than applied.
    if(textSize > 0) {
      textView.setTextSize(unit, textSize);
    }
  }

  /**
   * Takes the size in scaled pixels, as TextView's one-argument setTextSize does.
   */
  public void setTextSize(float textSize) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
  }

  public void setImageDrawable(Drawable drawable) {
    // Text-only buttons hide the image
    if(drawable != null) {
      imageView.setVisibility(VISIBLE);
      imageView.setImageDrawable(drawable);
    } else {
      imageView.setVisibility(GONE);
    }
  }

  public void setText(CharSequence text) {
    // Null or empty text sets GONE, so an image-only button does not reserve space for the label.
    if(text == null || text.length() == 0) {
      textView.setVisibility(GONE);
    } else {
      textView.setVisibility(VISIBLE);
      textView.setText(text);
    }
  }

  public void setTextColor(int color) {
    textView.setTextColor(color);
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent event) {
    // The listener fires on an ACTION_UP inside the button, so a press slid off and lifted outside
    // is abandoned. Any other action, including a move, clears the pressed state.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setPressed(true);
    } else if(event.getAction() == MotionEvent.ACTION_UP) {
      // The bounds are in the button's own coordinates. For example, with a width of 200, a
      // release at x = 199 fires and one at x = 200 does not.
      if (null != clickListener && event.getX() >= 0 && event.getX() < getWidth()
          && event.getY() >= 0 && event.getY() < getHeight()) {
        clickListener.onClick(this);
      }
      setPressed(false);
    } else {
      setPressed(false);
    }
    // The event still goes to super, so child views keep receiving touches.
    return super.dispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Fires on key release only, so holding the key calls the listener once. The key event still
    // reaches super.
    if(event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
      if (null != clickListener) {
        clickListener.onClick(this);
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    // Replaces any earlier listener. Passing null turns off the click callback.
    clickListener = listener;
  }
}
