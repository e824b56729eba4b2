// Stand-in for RxAndroid (rx.android.schedulers): a scheduler that posts its actions to the main
// thread's looper, in order, after the requested delay.
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = new LooperScheduler();

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        // Always this one scheduler; RxAndroid 1 first asks its RxAndroidPlugins schedulers hook
        // for a replacement main-thread scheduler.
        return MAIN_THREAD;
    }

    private static final class LooperScheduler extends Scheduler {
        @Override
        public Worker createWorker() {
            return new LooperWorker(new Handler(Looper.getMainLooper()));
        }
    }

    private static final class LooperWorker extends Scheduler.Worker {
        private final Handler handler;
        private volatile boolean unsubscribed;

        LooperWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            ScheduledAction scheduled = new ScheduledAction(action, null);
            if (unsubscribed) {
                scheduled.unsubscribe();
                return scheduled;
            }
            handler.postDelayed(scheduled, unit.toMillis(delayTime));
            if (unsubscribed) {
                handler.removeCallbacks(scheduled);
                scheduled.unsubscribe();
            }
            return scheduled;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
