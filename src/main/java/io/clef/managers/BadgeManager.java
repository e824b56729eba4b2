/*
 * Shows a stored count as a BadgeView laid over an anchor view and keeps managers with the same
 * key in step. The count lives in SharedPreferences under the key. setCount writes it there and
 * posts a SetBadgeCountEvent. Each badge's listener, registered on the EventBus while its view is
 * on screen, picks up counts other managers post for the key. The anchor constructor runs attachTo
 * before loadCount so the loaded count reaches the new badge.
 */
package io.clef.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import io.clef.views.BadgeView;

public class BadgeManager {
    private final String preferenceName = "storedBadges";
    public Integer count = 0;
    public BadgeView badgeView;
    private String key;
    private View anchorView;
    private Context context;

    public BadgeManager(Context context, String key) {
        this.context = context;
        this.key = key;

        // loadCount goes through setCount, so creating a manager also writes the stored count back
        // and posts it as an event.
        this.loadCount();
    }

    public BadgeManager(Context context, String key, View anchorView) {
        this.context = context;
        this.key = key;

        this.attachTo(anchorView);
        this.loadCount();
    }

    public final void attachTo(View target) {
        // The old badge is hidden and taken out of its container, which also ends its listening on
        // the event bus. Every call creates a new badge.
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
            if (this.badgeView.getParent() != null) {
                ((ViewGroup) this.badgeView.getParent()).removeView(this.badgeView);
            }
        }

        anchorView = target;
        BadgeView badge = new BadgeView(context);

        View parentView = anchorView;

        if (badge.getParent() != null) {
            ((ViewGroup) badge.getParent()).removeView(badge);
        }

        // A null target leaves the new badge outside any view, and a target without a parent only
        // logs an error.
        if (parentView != null) {
            // An anchor already inside a FrameLayout gets the badge as a sibling drawn over it.
            if (parentView.getParent() instanceof FrameLayout) {
                ((FrameLayout) parentView.getParent()).addView(badge);
            }
            else if (parentView.getParent() instanceof ViewGroup) {
                // wrap the anchor in a FrameLayout so the badge can overlay it
                ViewGroup superContainer = (ViewGroup) parentView.getParent();
                int index = superContainer.indexOfChild(parentView);
                superContainer.removeView(parentView);

                FrameLayout frameContainer = new FrameLayout(badge.getContext());
                ViewGroup.LayoutParams parentLayoutParams = parentView.getLayoutParams();
                // The wrapper takes over the anchor's layout params so it fills the anchor's old
                // slot, while the anchor is set to fill the wrapper.
                frameContainer.setLayoutParams(parentLayoutParams);

                parentView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                );

                superContainer.addView(frameContainer, index, parentLayoutParams);
                frameContainer.addView(parentView);
                frameContainer.addView(badge);
            }
            else if (parentView.getParent() == null) {
                Log.e(badge.getClass().getSimpleName(), "ParentView is needed");
            }
        }

        this.badgeView = badge;

        this.badgeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Registering the listener object itself lets EventBus deliver SetBadgeCountEvent
                // to its onEvent method below.
                EventBus.getDefault().register(this);
                // A count that another manager stored while this badge was off screen shows now.
                updateDisplay(context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, 0));
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(this);
            }

            public void onEvent(SetBadgeCountEvent e) {
                // A manager's own posts are skipped, since setCount has already shown them.
                if (e.source.equals(BadgeManager.this)) {
                    return;
                }

                // Only counts for this manager's key are shown, and updateDisplay also overwrites
                // this manager's count field.
                if (e.source.key.equals(key)) {
                    updateDisplay(e.count);
                }
            }
        });

        // Shows the current count at once; with the anchor constructor this is still 0 until
        // loadCount runs.
        this.updateDisplay(this.count);
    }

    public final BadgeManager alignRightCenter() {
        BadgeView badge = this.badgeView;

        // The cast requires attachTo to have put the badge in a FrameLayout. Returning this lets
        // calls be chained.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        badge.setLayoutParams(params);

        return this;
    }

    private void loadCount() {
        SharedPreferences settings =
            this.context.getSharedPreferences(this.preferenceName, Context.MODE_PRIVATE);

        this.setCount(settings.getInt(this.key, 0));
    }

    private void updateDisplay(int count) {
        this.count = count;

        if (this.badgeView == null) {
            return;
        }

        // A count of 0 or below hides the badge; the text is set either way.
        if (this.count > 0) {
            this.badgeView.setVisibility(View.VISIBLE);
        }
        else {
            this.badgeView.setVisibility(View.GONE);
        }

        this.badgeView.badgeText.setText(this.count.toString());
    }

    public final void setCount(int count) {
        this.updateDisplay(count);

        SharedPreferences.Editor settings =
            this.context.getSharedPreferences(this.preferenceName, Context.MODE_PRIVATE).edit();
        settings.putInt(this.key, this.count);
        // commit writes synchronously, so a badge attached afterwards reads the new value in
        // onViewAttachedToWindow.
        settings.commit();

        EventBus.getDefault().post(new SetBadgeCountEvent(this, this.count));
    }
}
