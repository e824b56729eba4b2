// Stand-in for the Android support library (android.support.v7.app.AlertDialog): the framework
// AlertDialog, with the builder the project uses.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /** Short name of {@code setButton(int, CharSequence, DialogInterface.OnClickListener)}. */
    public void a(int whichButton, String text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public static class Builder {
        private final Context context;
        private int titleId;
        private int iconAttribute;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** ≈ setNegativeButton(CharSequence, OnClickListener). */
        public Builder a(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** ≈ setTitle(int) with the framework's alert title ("Attention"). */
        public Builder a() {
            titleId = android.R.string.dialog_alert_title;
            return this;
        }

        /** ≈ setIconAttribute(int) with the theme's alert-dialog icon. */
        public Builder b() {
            iconAttribute = android.R.attr.alertDialogIcon;
            return this;
        }

        /** ≈ setCancelable(false): only the dialog's buttons close it. */
        public Builder c() {
            cancelable = false;
            return this;
        }

        /** ≈ create(). */
        public AlertDialog d() {
            AlertDialog dialog = new AlertDialog(context);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (iconAttribute != 0) {
                dialog.setIconAttribute(iconAttribute);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
