/*
 * Lock screen that collects a four-dot PIN. onCreate sets the layout, binds views, creates a
 * SecretEntry that reports back through StateDelegate, and styles two animated text switchers.
 * Digit and delete taps go to SecretEntry, and each buffer change lights one dot per entered
 * character.
 */
package io.clef.controllers;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import io.clef.R;
import io.clef.util.SecretEntry;

import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class LockActivity extends BaseActivity implements SecretEntry.StateDelegate {
  @InjectView(R.id.header_text_display) TextSwitcher headerText;
  @InjectView(R.id.text_display) TextSwitcher textDisplay;
  @InjectViews({R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4}) List<View> pinDigits;
  protected SecretEntry secretEntry;

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock);
    // Must follow setContentView, because binding looks up views in the layout just set; without
    // it the switcher setup below would hit null fields.
    ButterKnife.inject(this);

    // And the secret entry service
    secretEntry = new SecretEntry(this);

    // Set up the header
    headerText.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        TextView view = new TextView(LockActivity.this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            getResources().getInteger(R.integer.clef_prompt_text_size));
        view.setTextColor(getResources().getColor(R.color.txt_grey));
        view.setGravity(Gravity.CENTER);
        view.setTypeface(TypefaceUtils.load(getAssets(), "fonts/Avenir-Heavy.otf"));
        return view;
      }
    });
    headerText.setInAnimation(this, R.anim.slide_to_right);
    headerText.setOutAnimation(this, R.anim.fade_out);

    // Setup the action display
    textDisplay.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        TextView view = new TextView(LockActivity.this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(getResources().getColor(R.color.txt_grey));
        view.setGravity(Gravity.CENTER);
        view.setTypeface(TypefaceUtils.load(getAssets(), "fonts/Avenir-Book.otf"));
        return view;
      }
    });
    textDisplay.setInAnimation(this, R.anim.slide_to_right);
    textDisplay.setOutAnimation(this, R.anim.fade_out);
  }

  /**
   * Add the digit stored in the tapped view's tag
   * @param v The view
   */
  public void inputNumber(View v) {
    // Taps after the entry reaches DONE are ignored, so a finished secret gets no extra digits.
    if (secretEntry.state != SecretEntry.State.DONE) {
      // The digit comes from the tapped view's tag, so each key must carry its digit as a tag;
      // with no tag, String.valueOf yields "null".
      secretEntry.addDigit(String.valueOf(v.getTag()));
    }
  }

  /**
   * Remove the last entered digit
   * @param v The view
   */
  public void delete(View v) {
    secretEntry.deleteDigit();
  }

  @Override
  public final void onBufferChanged(String buffer) {
    // Example: for buffer "12", dots 0 and 1 are enabled and dots 2 and 3 disabled. A buffer
    // longer than four lights all four dots.
    for (int i = 0; i < pinDigits.size(); i++) {
      View v = pinDigits.get(i);
      if (i < buffer.length()) {
        v.setEnabled(true);
      } else {
        v.setEnabled(false);        
      }
    }
  }
}
