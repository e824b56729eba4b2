// Stand-in for the Android support library (android.support.v4.app): the framework fragment that
// carries a support Fragment. The framework FragmentManager adds it, creates its view, shows its
// dialog (for a support DialogFragment) and drives its lifecycle; every callback is passed on to the
// support Fragment it carries.
package android.support.v4.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FragmentHost extends android.app.DialogFragment {
    static final String OWNER_CLASS = "android.support.v4.app.Fragment:class";

    Fragment owner;

    /** The framework calls this constructor when it re-creates the fragment from saved state. */
    public FragmentHost() {
    }

    static Fragment ownerOf(android.app.Fragment fragment) {
        return fragment instanceof FragmentHost ? ((FragmentHost) fragment).owner : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (owner == null) {
            // Re-created by the framework: make a new support fragment of the same class.
            try {
                owner = (Fragment) Class.forName(getArguments().getString(OWNER_CLASS), true,
                        activity.getClassLoader()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to re-create fragment " + getArguments().getString(OWNER_CLASS), e);
            }
            owner.host = this;
        }
        owner.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain support Fragment never shows a dialog, whatever container it was added to.
        if (!(owner instanceof DialogFragment)) {
            setShowsDialog(false);
        }
        owner.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return owner.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        owner.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        owner.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        owner.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        owner.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        owner.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        owner.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        owner.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        owner.onDetach();
    }

    /**
     * Custom transaction animations of the support library are view animations (translate, alpha,
     * ...), which the framework manager can't load. Such an animation is played on the fragment's view
     * while an animator of the same length keeps the framework's timing; animator resources are left to
     * the framework.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return null;
        }
        final Animation animation;
        try {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (RuntimeException notAViewAnimation) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.computeDurationHint());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator started) {
                View view = getView();
                if (view != null) {
                    view.startAnimation(animation);
                }
            }
        });
        return animator;
    }
}
