package io.clef;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.clef.util.CameraConfiguration;

/**
 * Delivers a single camera preview frame to whichever handler was set last. The frame bytes go out
 * under the given message id, with the configured resolution as arg1 and arg2. The handler is then
 * cleared, so later frames are dropped until setPreviewHandler is called again.
 */
public class PreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewCallback.class.getSimpleName();

	private Handler handler;

	private int messageId;

	private CameraConfiguration cameraConfiguration;

	public PreviewCallback(CameraConfiguration config) {
		cameraConfiguration = config;
	}

	
	/**
	 * Sets the handler that will receive the next preview frame.
	 */
	public final void setPreviewHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	// Called each frame.
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size cameraResolution = cameraConfiguration.cameraResolution;
		// Read into a local so the null check and the send use the same handler.
		Handler thePreviewHandler = handler;
		if (cameraResolution != null && thePreviewHandler != null) {
			
			Message message = thePreviewHandler.obtainMessage(messageId, cameraResolution.width, cameraResolution.height, data);
			message.sendToTarget();
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
