/*
 * Reads the abEnabled and abContent XML attributes, inflates view_app_bar into itself and binds
 * the child views. It then applies the text and the mode through the same setters used at runtime.
 * The two children are shown one at a time: back-button mode hides the plain text and shows the
 * button, which carries the same text.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;

/**
 * Simple view that contains a TextView and back button. You can put this up at the top of
 * an Activity.
 */
public class AppBar extends RelativeLayout {
  Button backButton;
  TextView textView;

  boolean backButtonEnabled;
  String text;

  public AppBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attributes are read into fields before inflation and applied afterwards. recycle sits in
    // finally so the TypedArray is released even if a read throws.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppBar);
    try {
      backButtonEnabled = typedArray.getBoolean(R.styleable.AppBar_abEnabled, false);
      text = typedArray.getString(R.styleable.AppBar_abContent);
    } finally {
      typedArray.recycle();
    }

    inflate(getContext(), R.layout.view_app_bar, this);
    // Both setters below dereference backButton and textView, so injection must come before them.
    ButterKnife.inject(this);

    setText(text);
    setBackButtonEnabled(backButtonEnabled);
  }

  public void setBackButtonEnabled(boolean enabled) {
    backButtonEnabled = enabled;

    if (backButtonEnabled) {
      textView.setVisibility(View.GONE);
      backButton.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.GONE);
    }
  }

  public void setText(String text) {
    this.text = text;
    textView.setText(this.text);
    // The text is copied to both views, so switching modes later needs no text update.
    backButton.setText(this.text);
  }
}
