/*
 * Binds the summary screen's support button, audit activation layout and email text view to its
 * activity. Tapping the support button, through a debouncing listener, opens a fixed support web
 * address with an ACTION_VIEW intent; the other two views get no listeners. reset clears all three
 * fields.
 */
package io.clef.controllers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class ReturningUserSummaryActivity$$ViewInjector<T extends ReturningUserSummaryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explained, "field 'tapForSupportButton' and method 'onSupportButtonTap'");
    target.supportButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        ButterKnife.Finder.uncheckedCastParam(v);
        // The intent is started from the activity itself, so the system picks the app that handles
        // the address.
        target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.vendor.example/")));
      }
    });
    view = finder.findRequiredView(source, R.id.audit_activation, "field 'auditActivationLayout'");
    target.auditActivationLayout = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.email, "field 'emailTextView'");
    target.emailTextView = ButterKnife.Finder.uncheckedCastView(view);
  }

  @Override public void reset(T target) {
    target.supportButton = null;
    target.auditActivationLayout = null;
    target.emailTextView = null;
  }
}
