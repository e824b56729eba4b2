// Stand-in for ButterKnife (butterknife.internal): a click listener that takes one click and
// ignores further clicks on any view until the main thread has handled the posted re-enable.
// Subclasses override either doClick(View) or a(View), the same operation under two names.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            a(v);
        }
    }

    /** Same as {@link #doClick(View)}. */
    public void a(View v) {
        doClick(v);
    }

    public void doClick(View v) {
    }
}
