package io.clef.tasks;

import android.os.AsyncTask;

import rx.functions.Func1;

/**
 * An AsyncTask that hands its result to an optional listener.
 */
public abstract class CallbackAsyncTask<C> extends AsyncTask<Void, Void, C> {

	public CallbackAsyncTask() {
		super();
	}

	/**
	 * Optional; when null the result is dropped. It is called on the main thread.
	 */
	public Func1<C, Void> listener;

	@Override
	protected void onPostExecute(C returnValue) {
		if (this.listener != null) {
			listener.call(returnValue);
		}
	}

	/**
	 * An AsyncTask runs only once, so a second start throws IllegalStateException.
	 */
	public final void start() {
		super.execute();
	}
}
