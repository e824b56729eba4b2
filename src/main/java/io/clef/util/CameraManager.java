package io.clef.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import io.clef.PreviewCallback;
import io.clef.R;

import java.io.IOException;

import timber.log.Timber;

/**
 * The back camera for the scanner: opened on the preview surface, it hands one preview frame at
 * a time to the decode thread.
 */
public class CameraManager {
    private final CameraConfiguration configuration;
    private final PreviewCallback previewCallback;
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
        this.configuration = new CameraConfiguration();
        this.previewCallback = new PreviewCallback(configuration);
    }

    /**
     * Opens the camera onto the surface and picks a preview size for the screen.
     */
    public synchronized void open(SurfaceHolder holder, int screenWidth, int screenHeight) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("This device has no back camera.");
            }
            camera = opened;
        }
        try {
            camera.setPreviewDisplay(holder);
            configuration.initFromCameraParameters(camera, screenWidth, screenHeight);
            configuration.setDesiredCameraParameters(camera);
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * The preview size in use, or null before the camera is configured.
     */
    public synchronized CameraSize getPreviewSize() {
        Camera.Size size = configuration.cameraResolution;
        return size == null ? null : new CameraSize(size.width, size.height);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setPreviewHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as a decode_frame message (arg1 width, arg2
     * height, obj the bytes). One frame per call.
     */
    public synchronized void requestPreviewFrame(Handler handler) {
        if (camera != null && previewing) {
            previewCallback.setPreviewHandler(handler, R.id.decode_frame);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus((success, focusedCamera) -> Timber.d("Focused: %s", success));
            } catch (RuntimeException e) {
                // Some cameras refuse to focus on demand; scanning carries on.
                Timber.i(e, "Could not focus the camera.");
            }
        }
    }

    public synchronized void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
