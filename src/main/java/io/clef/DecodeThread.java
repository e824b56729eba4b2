/*
 * Runs a looper thread whose DecodeHandler receives frames; getHandler blocks until run has
 * created that handler and released the one-count latch.
 */
package io.clef;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {
		
	private CaptureHandler captureHandler;
	private final CountDownLatch readyLatch;
	private Handler handler;
	
	DecodeThread(CaptureHandler captureHandler) {
		this.captureHandler = captureHandler;
		readyLatch = new CountDownLatch(1);
	}	
	
	public final Handler getHandler() {
		try {
			// If interrupted while waiting, the trace is printed and the handler is returned as
			// is, possibly null.
			readyLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(captureHandler);
		readyLatch.countDown();
		Looper.loop();
	}
}
