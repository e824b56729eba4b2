/*
 * Repeatedly posts an Event carrying this Poller to an EventBus through an Android Handler. The
 * first event goes out at once, the next ones every interval ms, until more than timeout ms have
 * passed since start(). stop() removes the pending task.
 */
package io.clef.util;

import android.os.Handler;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class Poller {
    /**
     * Posts an Event to the event bus at a preset interval.
     */
    public long interval = 5000; // msec
    /**
     * A value of -1 disables the timeout check entirely.
     */
    public long timeout = 30000; // msec
    long startTime;
    Handler handler;
    Runnable pollTask;
    EventBus eventBus;

    public Poller(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's Looper.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
        handler = new Handler();
        pollTask = new Runnable() {
            @Override
            public void run() {
                Timber.v("Polling...");
                eventBus.post(new Event(Poller.this));

                // The event is posted before this check. With the defaults, ticks at about 0, 5, …
                // 30 s give around seven events.
                if (!isWithinTimeout()) {
                    stop();
                } else {
                    handler.postDelayed(pollTask, interval);
                }
            }
        };
        handler.post(pollTask);
    }

    public final boolean isWithinTimeout() {
        return (timeout == -1 || (System.currentTimeMillis() - startTime) <= timeout);
    }

    /**
     * Valid only after start(), which creates handler and pollTask.
     */
    public final void stop() { handler.removeCallbacks(pollTask); }

    public static class Event {
        public Poller poller;

        public Event(Poller poller) {
            this.poller = poller;
        }
    }
}
