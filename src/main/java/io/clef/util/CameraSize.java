package io.clef.util;

/**
 * A camera preview size in pixels, as the camera reports it (landscape).
 */
public class CameraSize {
    public int width;
    public int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
