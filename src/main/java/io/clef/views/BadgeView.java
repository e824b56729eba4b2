/*
 * A FrameLayout that inflates view_badge into itself from either constructor and exposes the bound
 * badgeText TextView.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;

public class BadgeView extends FrameLayout {
  public TextView badgeText;

  public BadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflateView();
  }

  public BadgeView(Context context) {
    super(context);

    inflateView();
  }

  private void inflateView() {
    inflate(getContext(), R.layout.view_badge, this);

    // Layout params that are already FrameLayout params are kept. Anything else, including none at
    // all, is replaced by wrap-content params with right and top gravity.
    if (!(this.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
      this.setLayoutParams(lp);
    }

    ButterKnife.inject(this);
  }
}
