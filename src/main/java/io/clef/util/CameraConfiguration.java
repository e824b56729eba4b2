package io.clef.util;

import android.hardware.Camera;

import java.util.List;

import timber.log.Timber;

/**
 * Picks the camera's preview size for the screen and applies it, with continuous (or else auto)
 * focus and the portrait orientation the scanner is shown in.
 */
public class CameraConfiguration {
    /** The preview size in use; null until the camera has been configured. */
    public Camera.Size cameraResolution;

    /**
     * Chooses, among the supported preview sizes no larger than the screen, the one whose shape is
     * closest to the screen's, the largest among equals. The screen may be given in either
     * orientation; preview sizes are landscape.
     */
    void initFromCameraParameters(Camera camera, int screenWidth, int screenHeight) {
        Camera.Parameters parameters = camera.getParameters();
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        double screenRatio = shortSide > 0 ? (double) longSide / shortSide : 0;

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        double bestDistortion = Double.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int sizeLong = Math.max(size.width, size.height);
                int sizeShort = Math.min(size.width, size.height);
                if (sizeShort == 0 || (shortSide > 0 && (sizeLong > longSide || sizeShort > shortSide))) {
                    continue;
                }
                double distortion = Math.abs((double) sizeLong / sizeShort - screenRatio);
                if (best == null || distortion < bestDistortion - 0.01
                        || (Math.abs(distortion - bestDistortion) <= 0.01
                            && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDistortion = distortion;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        cameraResolution = best;
        Timber.d("Camera preview size: %dx%d for screen %dx%d", best.width, best.height, screenWidth, screenHeight);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.width, cameraResolution.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }
}
