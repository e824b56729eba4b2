// Stand-in for drakeet's MaterialDialog (me.drakeet.materialdialog): wraps a framework
// android.app.AlertDialog, kept in the public field mAlertDialog, whose buttons take
// View.OnClickListeners.
package me.drakeet.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class MaterialDialog {

    /** The wrapped dialog. */
    public final AlertDialog mAlertDialog;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        mAlertDialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mAlertDialog.setMessage(message);
        return this;
    }

    /** The listener gets the button's clicks; the dialog stays open until it is dismissed. */
    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveListener = listener;
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeListener = listener;
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        return this;
    }

    public void show() {
        mAlertDialog.show();
        bind(mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
        bind(mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
    }

    private static void bind(Button button, View.OnClickListener listener) {
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
