/*
 * Wraps onboarding navigation steps as Route objects that an activity can start and mark as done.
 * SingleRoute launches one Intent with a slide-left transition, while StackedRoute launches every
 * activity held in a TaskStackBuilder. Both turn off analytics and mark the app as launching right
 * before starting anything.
 */
package io.clef.controllers.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import io.clef.ClefApplication;
import io.clef.R;

public class OnboardingRouter {
  public Context context;

  public OnboardingRouter(Context context) {
    this.context = context;
  }

  public interface Route {
    boolean isFinished();
    void finish();
    void navigate(Activity fromActivity);
  }

  public static class SingleRoute implements Route {
    /**
     * Only finish() sets this, and navigate leaves it untouched, so callers must mark completion
     * themselves.
     */
    public boolean finished = false;
    private Intent intent;

    public SingleRoute(Intent intent) {
      this.intent = intent;
    }

    public final boolean isFinished() { return finished; }

    public final void finish() {
      finished = true;
    }

    public final void navigate(Activity controller) {
      ClefApplication.disableAnalytics();
      ClefApplication.markLaunching();
      controller.startActivity(intent);
      // The custom animation is set after startActivity so that it replaces the default
      // transition.
      controller.overridePendingTransition(R.anim.anim_in_from_right, R.anim.anim_out_to_left);
    }
  }

  public static class StackedRoute implements Route {
    public boolean finished = false;
    public TaskStackBuilder stackBuilder;

    public StackedRoute(TaskStackBuilder stackBuilder) {
      this.stackBuilder = stackBuilder;
    }

    /**
     * Leaves stackBuilder null, so it must be assigned before navigate is called.
     */
    public StackedRoute() {}

    public final boolean isFinished() { return finished; }

    public final void finish() {
      finished = true;
    }

    public final void navigate(Activity controller) {
      ClefApplication.disableAnalytics();
      ClefApplication.markLaunching();
      stackBuilder.startActivities();
    }
  }
}
