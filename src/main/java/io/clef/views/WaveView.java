package io.clef.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daimajia.easing.quad.QuadEaseInOut;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.events.WaveFinishEvent;
import io.clef.util.WaveColor;

import java.util.Random;

/**
 * SurfaceView that animates at most 35 vertical bars bobbing around the view's middle, filled with
 * the WaveColor through a clip of their union. Drawing runs on AnimationThread between
 * surfaceCreated and surfaceDestroyed.
 */
public class WaveView extends SurfaceView implements SurfaceHolder.Callback {
    BarcodeRectangle[] rectangles;
    WaveColor color;
    private ValueAnimator[] animators;
    private Random random;
    private int counter;
    private int padding;
    private int offset;
    private int width;
    private int height;
    private int barHeight;
    private int maxBarWidth;
    private int minBarWidth;
    /**
     * Fixes the sizes of both arrays in init(); rectangleCount is capped at this value, so
     * indexing stays within them.
     */
    private final int maxRectangles = 35;
    private boolean laidOut = false;
    public SurfaceHolder holder;
    public AnimationThread animationThread;
    int rectangleCount;


    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context) {
        super(context);
        init();
    }

    private void init() {
        counter = 0;
        random = new Random();
        rectangles = new BarcodeRectangle[maxRectangles];
        animators = new ValueAnimator[maxRectangles];

        this.setBackgroundColor(Color.TRANSPARENT);

        if (!isInEditMode()) {
            this.setZOrderMediaOverlay(true);
        }

        // A transparent surface format lets the areas cleared each frame show what lies beneath
        // the view.
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        holder = getHolder();
        holder.addCallback(this);
    }

    public void setColor(WaveColor newColor) {
        color = newColor;
    }

    public void setColorAnimated(WaveColor newColor) {
        setColor(newColor);
    }

    public WaveColor getColor() {
        return color;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 6 dp in pixels. At a density where that is 18 px, a 1080 px wide view fits 1080 / 17 + 1
        // = 64 bars, which the cap reduces to 35.
        maxBarWidth = (int) ClefApplication.dpToPixels(getContext(), 6);
        minBarWidth = (int) (maxBarWidth / 2.0);

        // Number of bars that fit across the view, at most maxRectangles
        rectangleCount = Math.min(maxRectangles, ((right - left) / (maxBarWidth - 1)) + 1);
        padding = (int) ClefApplication.dpToPixels(getContext(), minBarWidth);
        height = bottom - top;
        width = right - left;
        // Each bar's height is the smaller of two thirds of the width and 85% of the view's
        // height. A 300 x 100 view gives min(200, 85) = 85.
        barHeight = (int) Math.min(((right - left) / 1.5), (height * 0.85));
        offset = 0;

        // Bars are built on the first layout and again when a later layout needs more bars than
        // were built. Other layouts update the sizes but keep the existing bars and their positions.
        if (!laidOut || rectangles[rectangleCount - 1] == null) {
            createRectangles();
        }
    }

    /**
     * Builds the bars anew, so that bars which fell off the view stand and bob again.
     */
    public final void reset() {
        createRectangles();
    }

    private float randomBetween(float min, float max) {
        return min + (random.nextFloat() * (max - min));
    }

    /**
     * Lays bars out from the horizontal center. Each step moves x by the bar's own width plus a
     * second random width, so the gaps vary.
     */
    public final void createRectangles() {
        laidOut = true;

        int x = width / 2;

        // Build rectangle objects
        for (int i = 0; i < rectangleCount; i++) {
            float leftRectWidth = randomBetween(1, maxBarWidth);
            float rightRectWidth = randomBetween(1, maxBarWidth);
            // The swing is a quarter to 1/2.5 of the bar height each way, with the quarter using
            // integer division. Height 85 gives 21 to 34 px.
            final float yLimit = randomBetween(barHeight / 4, barHeight / 2.5f);
            final int centeredYStart = (height / 2) - (barHeight / 2);
            final BarcodeRectangle rectangle = new BarcodeRectangle(getContext());
            rectangle.width = leftRectWidth;
            rectangle.height = barHeight;
            rectangle.easing = new QuadEaseInOut(yLimit);
            rectangle.amplitude = yLimit;
            rectangle.velocity = randomBetween(0.1f, 0.3f);
            rectangle.x = x;
            rectangle.y = centeredYStart;
            rectangle.baseY = centeredYStart;
            // Starts mid-swing, between baseY - amplitude and baseY + amplitude.
            rectangle.progress = 0.5f;
            rectangle.fallSpeed = randomBetween(0.9f, 1.2f);
            rectangle.fallLimit = height; // bars fall until they are below the view

            rectangles[i] = rectangle;

            // Re-org horizontal positions
            if (i < rectangleCount / 2) {
                x -= leftRectWidth + rightRectWidth;
            } else if (i == rectangleCount / 2) {
                x = width / 2;
            } else if (i > rectangleCount / 2) {
                x += leftRectWidth + rightRectWidth;
            }
        }
    }

    /**
     * Fling all the rectangles off the bottom of the view
     * @param exiting start the exit animation of bars falling off the view
     */
    public final void setExiting(boolean exiting) {
        // Only true has an effect. Once set, the bars never return to oscillating.
        if (exiting) {
            for (int i = 0; i < rectangleCount; i++) {
                rectangles[i].exiting = true;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        //create the animation thread
        startAnimation(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
    }

    public final void startAnimation(SurfaceHolder holder) {
        //make a new animation thread
        animationThread = new AnimationThread(holder);
        animationThread.running = true;

        //start the thread
        animationThread.start();
    }

    /**
     * Blocks until the thread exits, retrying after interrupts, because the surface must not be
     * drawn to after this callback returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        //stop the animation
        animationThread.running = false;

        //wait for animation thread to stop
        boolean retry = true;
        while (retry) {
            try {
                animationThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public class AnimationThread extends Thread {
        private SurfaceHolder holder;
        boolean running = true;

        public AnimationThread(SurfaceHolder holder) {

            //used for synchronization
            this.holder = holder;
        }

        @Override
        public void run() {
            //used for knowing the time on the last frame
            long last = System.currentTimeMillis();

            while (running) {
                try {
                    // Roughly 60 frames per second. Motion scales with the measured deltaTime, so
                    // a late frame moves bars further instead of slower.
                    Thread.sleep(16); //SPEED OF REFRESH
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //grab the current time
                long now = System.currentTimeMillis();

                //how much time has elapsed?
                int deltaTime = (int) (now - last);

                Canvas canvas = null;
                try {
                    //lock the canvas
                    canvas = holder.lockCanvas();

                    //synch on the holder
                    synchronized (holder) {

                        // lockCanvas returns null when no surface is available. The frame is then
                        // skipped, but last still advances.
                        if (canvas != null) {
                            //rectangle covering the whole canvas, painted through the bar clip
                            Rect rect = new Rect();
                            rect.set(0, 0, canvas.getWidth(), canvas.getHeight());

                            //create a paint for filling the rectangle
                            Paint paint = new Paint();
                            // When color is null, this paint keeps its default color for the fill
                            // as well.
                            paint.setStyle(Paint.Style.FILL);

                            //clear the canvas for transparency
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            //save the canvas state before clipping
                            canvas.save();

                            // Stays true only if every bar is offScreen, which only exiting bars
                            // reach. With zero bars it is true on the first frame.
                            boolean flingAnimationComplete = true;
                            RectF[] pieces = new RectF[rectangleCount];
                            for (int i = 0; i < rectangleCount; i++) {
                                BarcodeRectangle rectangle = rectangles[i];

                                if (rectangle.exiting) {
                                    //End animation, keep falling until you are off screen
                                    if (rectangle.y < rectangle.fallLimit + 50) {
                                        // Speed grows by 0.05 per frame, not per ms. At fallSpeed
                                        // 1.0 and 16 ms a bar moves 16 px, then 16.8 px on the
                                        // next frame.
                                        rectangle.y += rectangle.fallSpeed * deltaTime;
                                        rectangle.fallSpeed += 0.05;
                                    } else {
                                        // Reached once the bar's top is 50 px past fallLimit,
                                        // below the view's bottom edge.
                                        rectangle.offScreen = true;
                                    }
                                } else {
                                    //Regular animation, oscillate from top to bottom of view
                                    rectangle.progress += (rectangle.velocity * deltaTime) / 150f; //bigger divisor is slower animation
                                    // With velocity 0.2 and a 16 ms frame, progress moves about
                                    // 0.021, so a sweep takes about 47 frames. Clamping lands
                                    // exactly on 0 or 1, so the equality check flips the
                                    // direction.
                                    if (rectangle.progress > 1) {
                                        rectangle.progress = 1;
                                    } else if (rectangle.progress < 0) {
                                        rectangle.progress = 0;
                                    }
                                    if (rectangle.progress == 1 || rectangle.progress == 0) {
                                        rectangle.velocity *= -1;
                                    }
                                    rectangle.y = rectangle.easing.evaluate(
                                            rectangle.progress,
                                            rectangle.baseY - rectangle.amplitude, // p1
                                            rectangle.baseY + rectangle.amplitude // p2
                                    );
                                }

                                RectF rectangleBounds = new RectF();
                                rectangleBounds.set(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
                                // Drawn with the uncolored paint. The colored fill below covers
                                // these same areas.
                                canvas.drawRect(rectangleBounds, paint);

                                pieces[i] = rectangleBounds;

                                // If one rectangle is still moving, we aren't done with our fling animation
                                flingAnimationComplete = flingAnimationComplete && rectangle.offScreen;
                            }

                            // REPLACE on the first bar discards any earlier clip, and UNION adds
                            // the rest, so the fill paints only inside bars. With no bars no clip
                            // is set and the whole canvas is filled.
                            for(int i = 0; i < pieces.length; i++) {
                                if (i == 0) {
                                    canvas.clipRect(pieces[i], Region.Op.REPLACE);
                                } else {
                                    canvas.clipRect(pieces[i], Region.Op.UNION);
                                }
                            }

                            if (color != null) {
                                // Gets the full canvas height, not a bar's height. The fill covers
                                // the whole canvas and shows only inside the bar clip.
                                color.applyToPaint(paint, canvas.getHeight());
                            }

                            canvas.drawRect(rect, paint);

                            //restore the saved canvas state
                            canvas.restore();

                            // Ends this loop after the current frame. The event is posted through
                            // a main-looper Handler, so its Runnable runs on the UI thread and not
                            // on this drawing thread.
                            if (flingAnimationComplete) {
                                animationThread.running = false;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new WaveFinishEvent());
                                    }
                                });
                            }

                        }
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (canvas != null) {
                        //unlock the canvas and post it for the world to see
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                last = now;
            }
        }
    }
}
