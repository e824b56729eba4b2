package io.clef;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The display: a shown SurfaceView's holder hands out a canvas to draw on. */
@Implements(SurfaceView.class)
public class Display extends ShadowSurfaceView {
    static final List<SurfaceView> shown = new ArrayList<>();

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(Math.max(1, realView.getWidth()),
                    Math.max(1, realView.getHeight()), Bitmap.Config.ARGB_8888));
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The window is shown: every surface in it is created. */
    static void show(View v) {
        if (v instanceof SurfaceView && !shown.contains(v)) {
            shown.add((SurfaceView) v);
            FakeSurfaceHolder surfaceHolder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(surfaceHolder.getCallbacks())) {
                cb.surfaceCreated(surfaceHolder);
                cb.surfaceChanged(surfaceHolder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The window is hidden: its surfaces are destroyed. */
    static void hideAll() {
        for (SurfaceView v : shown) {
            FakeSurfaceHolder surfaceHolder = shadowOf(v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(surfaceHolder.getCallbacks())) cb.surfaceDestroyed(surfaceHolder);
        }
        shown.clear();
    }
}
