package rx;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.subscriptions.MultipleAssignmentSubscription;

/**
 * Represents an object that schedules units of work through its workers.
 */
public abstract class Scheduler {

	// Tolerated clock drift for periodic scheduling, in nanoseconds
	final static long CLOCK_DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(Long.getLong("rx.scheduler.drift-tolerance", 15));

	/**
	 * Wall-clock time, so system clock changes show up as drift in periodic scheduling.
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

    /**
     * @return a Worker that executes actions for this scheduler
     */
	public abstract Worker createWorker();

    /**
     * An individual execution queue of work for a {@link Scheduler}.
     */
	public static abstract class Worker implements Subscription {

		/**
		 * Schedules a cancelable action to be executed.
		 * 
		 * @param action
		 *            Action to schedule.
		 * @return a subscription to be able to prematurely cancel the action
		 */
		public abstract Subscription schedule(Action0 action);

		/**
		 * Schedules a cancelable action to be executed after a delay.
		 * 
		 * @param action
		 *            Action to schedule.
		 * @param delayTime
		 *            Time the action is to be delayed before executing.
		 * @param unit
		 *            Time unit of the time the action is to be delayed.
		 * @return a subscription to be able to prematurely cancel the action
		 */
		public abstract Subscription schedule(Action0 action, long delayTime, TimeUnit unit);

		/**
		 * Schedules a cancelable action to be executed periodically. This implementation schedules
		 * recursively and waits for actions to complete (instead of potentially executing long-running actions
		 * concurrently).
		 * 
		 * @param action
		 *            The action to execute periodically.
		 * @param initialDelay
		 *            Time to wait before executing the action for the first time.
		 * @param period
		 *            The time interval to wait each time in between executing the action.
		 * @param unit
		 *            The time unit the interval above is given in.
		 * @return A subscription to be able to unsubscribe from action.
		 */
		public final Subscription schedulePeriodically(final Action0 action, long initialDelay, long period,
			final TimeUnit unit) {
			final long periodInNanos = unit.toNanos(period);
			final long firstNowNanos = TimeUnit.MILLISECONDS.toNanos(Worker.now());
			// The first run is expected at start + initialDelay, and ticks are counted from there.
			final long firstStartInNanos = firstNowNanos + unit.toNanos(initialDelay);

			final MultipleAssignmentSubscription mas = new MultipleAssignmentSubscription();

			// The next tick is normally startInNanos + count * period.
			final Action0 recursiveAction = new Action0() {
				// number of executions so far
				long count;
				// time of the previous execution
				long lastNowNanos = firstNowNanos;
				// start point the ticks are counted from
				long startInNanos = firstStartInNanos;

				@Override public final void call() {
					if (!mas.isUnsubscribed()) {
						action.call();

						long nowNanos = TimeUnit.MILLISECONDS.toNanos(Worker.now());
						// Schedule the next execution. Without drifting if every execution didn't take "too long"
						final long nextTick;

						// Resets when the clock went back by more than the tolerance (15 minutes
						// by default) or more than period + tolerance passed since the last run.
						if (nowNanos + Scheduler.CLOCK_DRIFT_TOLERANCE_NANOS < lastNowNanos
										|| nowNanos >= lastNowNanos + periodInNanos + Scheduler.CLOCK_DRIFT_TOLERANCE_NANOS) {
										// The base is shifted so that startInNanos + count * period still equals
										// nextTick.
										nextTick = nowNanos + periodInNanos;
										/*
										 * Shift the start point back by the drift as if the whole thing
										 * started count periods ago.
										 */
										startInNanos = nextTick - (periodInNanos * (++count));
						} else {
							// Fixed rate: with period 1 s and base T, runs aim at T+1 s, T+2 s and
							// so on, however long the action took.
							nextTick = startInNanos + (++count * periodInNanos);
						}
						lastNowNanos = nowNanos;

						// Negative when the run is behind schedule.
						long delay = nextTick - nowNanos;
						// Each reschedule replaces the held subscription, so unsubscribing mas
						// cancels the pending run, and the isUnsubscribed check ends the chain.
						mas.set(Worker.this.schedule(this, delay, TimeUnit.NANOSECONDS));
					}
				}

			};

			MultipleAssignmentSubscription first = new MultipleAssignmentSubscription();
			
			// mas holds first before any run can happen. A run that executes before scheduling
			// returns then replaces first in mas instead of being overwritten by it.
			mas.set(first);
			first.set(schedule(recursiveAction, initialDelay, unit));
			
			return mas;
		}

		public static long now() {
			return System.currentTimeMillis();
		}

	}

}
