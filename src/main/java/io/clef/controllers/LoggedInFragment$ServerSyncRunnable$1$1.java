package io.clef.controllers;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class LoggedInFragment$ServerSyncRunnable$1$1 implements View.OnClickListener {
    final LoggedInFragment$ServerSyncRunnable$1 outer;
    final MaterialDialog dialog;

    LoggedInFragment$ServerSyncRunnable$1$1(final LoggedInFragment$ServerSyncRunnable$1 outer, MaterialDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Clicking only closes the dialog.
        dialog.mAlertDialog.dismiss();
    }
}
