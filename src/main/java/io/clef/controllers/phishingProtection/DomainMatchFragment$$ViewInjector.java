/*
 * Binds the domain-match fragment's three choice buttons to its fields and wires their clicks. The
 * first two pass the tapped button to onConfirm, which submits that button's text as the answer.
 * The third submits the fixed answer "invalid".
 */
package io.clef.controllers.phishingProtection;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import io.clef.R;

public class DomainMatchFragment$$ViewInjector<T extends io.clef.controllers.phishingProtection.DomainMatchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, findRequiredView fails and puts this description in its
    // message.
    view = finder.findRequiredView(source, R.id.choice1Button, "field 'choice1Button' and method 'onConfirm'");
    target.choice1Button = finder.uncheckedCastView(view);
    // The debouncing listener ignores repeat clicks that arrive before the previous one has been
    // processed, so a quick double tap sends one answer.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onConfirm((Button) finder.uncheckedCastParam(v));
        }
      });
    view = finder.findRequiredView(source, R.id.choice2Button, "field 'choice2Button' and method 'onConfirm'");
    target.choice2Button = finder.uncheckedCastView(view);
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onConfirm((Button) finder.uncheckedCastParam(v));
        }
      });
    view = finder.findRequiredView(source, R.id.choice3Button, "field 'choice3Button' and method 'onCancel'");
    target.choice3Button = finder.uncheckedCastView(view);
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.submitAnswer("invalid");
        }
      });
  }

  /**
   * Nulls the three button fields, while the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.choice1Button = null;
    target.choice2Button = null;
    target.choice3Button = null;
  }
}
