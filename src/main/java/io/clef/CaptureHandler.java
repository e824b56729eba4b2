/*
 * Runs a barcode scan loop: it starts a DecodeThread, asks the camera for single preview frames
 * addressed to that thread's handler, and reacts to the result messages the decoder sends back. A
 * failed decode requests the next frame at once, while a success stops the loop and hands the text
 * to the Callback. Pause and restart messages stop or resume the loop, and the state field gates
 * these transitions.
 */
package io.clef;

import android.os.Handler;
import android.os.Message;

import io.clef.util.CameraManager;

public class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final Callback callback;
	
	public final DecodeThread decodeThread;

	public State state;

	public final CameraManager cameraManager;
	
	public enum State {
		PREVIEW, SUCCESS, DONE, PAUSED
	}

	public interface Callback {
		public void onDecoded(String data);
	}
	
	/**
	 * Instantiate a new capture handler.
	 */
	public CaptureHandler(Callback callback,
			CameraManager cameraManager) {
		this.callback = callback;
		
		this.cameraManager = cameraManager;

		// Initialize the decode thread...
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreview call below pass its state check and request
		// the first frame; getHandler there blocks until the decode thread has built its handler.
		state = State.SUCCESS;

		// Start the preview
		cameraManager.startPreview();
		
		// Begin decoding
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode_succeeded:
			// While paused, late results from a frame already in flight are dropped.
			if(state != State.PAUSED) {
				state = State.SUCCESS;
				callback.onDecoded((String) message.obj);
			}
			break;
		case R.id.decode_failed:
			if(state != State.PAUSED) {
				state = State.PREVIEW;
				cameraManager.requestPreviewFrame(decodeThread.getHandler());
			}
			break;
		case R.id.pause_camera:
			state = State.PAUSED;
			cameraManager.stopPreview();
			break;
		case R.id.restart_preview:
			restartPreview();
			break;
		default:
			break;
		}
	}

	private void restartPreview() {
		if (state == State.SUCCESS || state == State.PAUSED) {
			state = State.PREVIEW;
			// A pause stopped the preview, so it is started again; while it runs this does nothing.
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(decodeThread.getHandler());
		}
	}
}
