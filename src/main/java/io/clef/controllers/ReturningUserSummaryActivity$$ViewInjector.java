package io.clef.controllers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

/**
 * Binds the support button, the audit row and the email text. The support button opens the support
 * page in a browser.
 */
public class ReturningUserSummaryActivity$$ViewInjector<T extends ReturningUserSummaryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view id "explained" backs the supportButton field, not a field named
    // tapForSupportButton.
    view = (View) finder.findRequiredView(source, R.id.explained, "field 'tapForSupportButton' and method 'onSupportButtonTap'");
    target.supportButton = (Button) ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View p0) {
        ButterKnife.Finder.uncheckedCastParam(p0);
        // ACTION_VIEW with an http Uri is handled by whichever browser resolves it.
        target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.vendor.example/")));
      }
    });
    view = (View) finder.findRequiredView(source, R.id.audit_activation, "field 'auditActivationLayout'");
    target.auditActivationLayout = (LinearLayout) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.email, "field 'emailTextView'");
    target.emailTextView = (TextView) ButterKnife.Finder.uncheckedCastView(view);
  }

  @Override public void reset(T target) {
    target.supportButton = null;
    target.auditActivationLayout = null;
    target.emailTextView = null;
  }
}
