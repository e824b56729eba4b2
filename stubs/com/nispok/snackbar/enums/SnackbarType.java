// Stand-in for Snackbar (com.nispok.snackbar): how many lines a snackbar's text may take.
package com.nispok.snackbar.enums;

public enum SnackbarType {
    SINGLE_LINE(1),
    MULTI_LINE(2);

    private final int maxLines;

    SnackbarType(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLines() {
        return maxLines;
    }
}
