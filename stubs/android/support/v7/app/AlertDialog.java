// Stand-in for the Android support library (android.support.v7.app.AlertDialog): the framework
// AlertDialog, with the builder the project uses.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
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

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /** An attribute of the theme that names the icon. */
        public Builder setIconAttribute(int attrId) {
            iconAttribute = attrId;
            return this;
        }

        /** Whether the back key and a touch outside close the dialog, and not only its buttons. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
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
