/*
 * Binds the waiting screen's email field, spinner and two buttons to its activity and attaches
 * click handling. Taps on the email field and on the change-email button both call
 * onChangeEmailTapped. The resend button's handler does its work inline: it shows the activity's
 * progress dialog, disables both buttons, waits for a DataManager from observeDataManager and
 * sends a signed verification request for the stored activation. Either result hides the progress
 * dialog, re-enables the buttons and shows a dialog.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

import io.clef.R;
import io.clef.services.DataManager;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

import rx.functions.Action1;

public class ReturningUserEmailWaitingActivity$$ViewInjector<T extends ReturningUserEmailWaitingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auth_email, "field 'emailField' and method 'changeEmailButtonTapped'");
    target.emailField = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onChangeEmailTapped();
      }
    });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.change_email_button, "field 'changeEmailButton' and method 'changeEmailButtonTapped'");
    target.changeEmailButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onChangeEmailTapped();
      }
    });
    view = finder.findRequiredView(source, R.id.resend_email_button, "field 'resendEmailButton' and method 'resendEmailButtonTapped'");
    target.resendEmailButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        final T activity = target;
        activity.analytics.track("tap_resend_email_button", null);
        // Both buttons stay disabled until the request ends, so taps cannot start a second resend
        // in the meantime.
        activity.progressDialog.show();
        activity.resendEmailButton.setEnabled(false);
        activity.changeEmailButton.setEnabled(false);
        // The request waits until a DataManager is delivered, and nothing is sent before then.
        activity.observeDataManager().subscribe(new Action1<DataManager>() {
          @Override public final void call(DataManager manager) {
            // The activation id is placed into the path; for example, id "a1" gives
            // "activations/a1/send/verification".
            String path = String.format("activations/%s/send/verification", activity.deviceActivation.id);
            new SignedAPIRequest(path, manager).execute(new JSONCallback() {
              @Override public final void onFailure(Request req, SignedFormEncodingBuilder params, Exception ex) {
                // hide keeps the dialog built in onCreate so the next resend can show it again,
                // and the error dialog shows the exception's localized message.
                activity.progressDialog.hide();
                activity.changeEmailButton.setEnabled(true);
                activity.resendEmailButton.setEnabled(true);
                new MaterialDialog.Builder(activity).title(activity.getString(R.string.string_error_resend_title))
                    .content(ex.getLocalizedMessage())
                    .positiveText(activity.getString(R.string.string_ok_button))
                    .show();
              }
              // On success the user gets a confirmation dialog with the email-sent text.
              @Override public final void onJsonSuccess(JSONObject body) {
                activity.progressDialog.hide();
                activity.changeEmailButton.setEnabled(true);
                activity.resendEmailButton.setEnabled(true);
                new MaterialDialog.Builder(activity).content(activity.getString(R.string.string_email_sent))
                    .positiveText(activity.getString(R.string.string_ok_button))
                    .show();
              }
            });
          }
        });
      }
    });
  }

  /**
   * Only the four view fields are cleared; the activity's other state is left as it is.
   */
  @Override public void reset(T target) {
    target.emailField = null;
    target.spinner = null;
    target.changeEmailButton = null;
    target.resendEmailButton = null;
  }
}
