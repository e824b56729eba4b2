/*
 * Lays out a camera preview surface under a WaveView overlay and connects them to the camera and
 * decoder. When the surface is created it opens the camera through the CameraManager and creates a
 * CaptureHandler that reports decoded codes back here. onDecoded then starts the overlay's exit
 * and forwards the code to the callback given at construction. Measuring and layout size the view
 * and its surface from the camera's preview size, and a touch asks the camera to refocus.
 * setCameraManager must be called before the surface is created, since surfaceCreated and the
 * touch handler use the manager without a null check.
 */
package io.clef.views;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bugsense.trace.BugSenseHandler;

import io.clef.CaptureHandler;
import io.clef.util.CameraManager;
import io.clef.util.CameraSize;

import java.io.IOException;

import timber.log.Timber;

public class Preview extends ViewGroup implements SurfaceHolder.Callback, CaptureHandler.Callback {

  private final String tag = "io.clef.Preview";

  private CaptureHandler.Callback callback;
  public CaptureHandler captureHandler;
  public CameraManager cameraManager;
  public SurfaceView surfaceView;
  public WaveView waveView;

  public boolean surfaceReady = false;

  private int width = 0;
  private int height = 0;
  private int screenWidth = 0;
  private int screenHeight = 0;

  /**
   * Triggers a new layout because measuring depends on the manager's preview size.
   */
  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
    requestLayout();
  }

  public Preview(Context context, CaptureHandler.Callback cb) {
    super(context);
    surfaceView = new SurfaceView(context);
    waveView = new WaveView(context);
    this.callback = cb;
    addView(surfaceView);
    addView(waveView);
    SurfaceHolder holder = surfaceView.getHolder();
    holder.addCallback(this);
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    holder.setKeepScreenOn(true);
    // The default display's size is read once; it is passed to the camera when opening and sets
    // the overlay's height.
    WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    // Returning true consumes each touch, so the view's own onTouchEvent is not run.
    this.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Timber.d("Requesting a re-focusing of the camera.");
        Preview.this.cameraManager.requestAutoFocus();
        return true;
      }
    });
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.width = w;
    this.height = h;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    if (this.cameraManager != null) {
      CameraSize size = this.cameraManager.getPreviewSize();
      if (size != null) {
        float ratio;
        // The ratio is long side over short side, so it is at least 1, e.g. a 1280x720 preview at
        // width 720 measures 720x1280 whatever the height spec says.
        if (size.height >= size.width)
          ratio = ((float) size.height) / size.width;
        else
          ratio = ((float) size.width) / size.height;

        int previewHeight = (int) (width * ratio);
        setMeasuredDimension(width, previewHeight);
        return;
      }
    }
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Runs only when the bounds changed; the first child is the SurfaceView added in the
    // constructor.
    if (changed && getChildCount() > 0) {
      final View child = getChildAt(0);

      final int width = r - l;
      final int height = b - t;

      int previewWidth = width;
      int previewHeight = height;
      if (this.cameraManager != null) {
        CameraSize size = this.cameraManager.getPreviewSize();
        if (size != null) {
          previewWidth = size.width;
          previewHeight = size.height;
        }
      }

      // Center the child SurfaceView within the parent.
      if (width * previewHeight > height * previewWidth) {
        final int scaledChildWidth = previewWidth * height / previewHeight;
        child.layout((width - scaledChildWidth) / 2, 0,
                (width + scaledChildWidth) / 2, height);
      } else {
        final int scaledChildHeight = previewHeight * width / previewWidth;
        child.layout(0, (height - scaledChildHeight) / 2,
                width, (height + scaledChildHeight) / 2);
      }
      // The overlay is the view's width divided by 1.75, truncated, e.g. 1080 gives 617, and it
      // reaches the screen height rather than the view's.
      int newWidth = (int) ((r - l) / 1.75);
      waveView.layout((width - newWidth) / 2, 0, (width + newWidth) / 2, this.screenHeight);
    }
  }

  public void surfaceCreated(SurfaceHolder holder) {
    // Opens the camera only if it is not open; open failures are logged and reported, but the
    // handler is still created and surfaceReady still set.
    if (!cameraManager.isOpen()) {
      try {
        cameraManager.open(holder, screenWidth, screenHeight);
      } catch (IOException e) {
        Timber.i(e, "Failed to open the camera.");
        BugSenseHandler.sendException(e);
      } catch ( RuntimeException e ) {
        Timber.i(e, "Failed to open the camera.");
        BugSenseHandler.sendException(e);
      }
    }
    // Created once and kept when the surface is recreated.
    if (this.captureHandler == null) {
      this.captureHandler = new CaptureHandler(this, this.cameraManager);
    }
    this.surfaceReady = true;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(tag, "surfaceCreated");
  }

  @Override
  public final void onDecoded(String code) {
    waveView.setExiting(true);
    callback.onDecoded(code);
  }

}
