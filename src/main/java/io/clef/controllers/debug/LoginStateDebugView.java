/*
 * A debug overlay whose two buttons force the stored session into a logged-in or logged-out state,
 * then remove the overlay from its parent. Every constructor inflates the button toolbar layout
 * into the view and binds the click handlers.
 */
package io.clef.controllers.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import io.clef.R;
import io.clef.singletons.User;

public class LoginStateDebugView extends FrameLayout {
    public LoginStateDebugView(Context context) {
        super(context);
        initView();
    }

    public LoginStateDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginStateDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.button_toolbar, this);
        ButterKnife.inject(this);
    }

    /**
     * Assumes the view is attached. When it is detached, getParent returns null and this line
     * throws.
     */
    private void removeSelf() {
        ((ViewGroup) getParent()).removeView(this);
    }

    public void setLoggedInState() {
        // Stores the fixed session value "test" so the app sees a logged-in user.
        User.INSTANCE.saveSession(getContext(), "test");
        removeSelf();
    }

    public void setLoggedOutState() {
        User.INSTANCE.clearSession(getContext());
        removeSelf();
    }
}
