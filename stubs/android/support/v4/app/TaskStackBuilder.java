// Stand-in for the Android support library (android.support.v4.app.TaskStackBuilder): a back stack
// of intents, started together as a new task through Context.startActivities.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class TaskStackBuilder {
    private final Context sourceContext;
    private final ArrayList<Intent> intents = new ArrayList<>();

    private TaskStackBuilder(Context sourceContext) {
        this.sourceContext = sourceContext;
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /** The next activity on the stack. */
    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    /** The first intent starts a new task, the last one is shown. */
    public void startActivities() {
        Intent[] stack = intents.toArray(new Intent[0]);
        stack[0] = new Intent(stack[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        sourceContext.startActivities(stack);
    }
}
