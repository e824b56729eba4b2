// Stand-in for Snackbar (com.nispok.snackbar): listener of the snackbar's action button.
package com.nispok.snackbar.listeners;

public interface ActionClickListener {
    /** onActionClicked */
    void a();
}
