// Stand-in for Snackbar (com.nispok.snackbar): listener of the snackbar's action button.
package com.nispok.snackbar.listeners;

import com.nispok.snackbar.Snackbar;

public interface ActionClickListener {
    void onActionClicked(Snackbar snackbar);
}
