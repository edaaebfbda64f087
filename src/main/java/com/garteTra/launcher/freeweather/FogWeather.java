/*
 * Draws a full-screen fog layer that the user wipes away with a finger and that a strong shake
 * refills. The inner Image view keeps an offscreen bitmap filled with the fog image; touches reach
 * it through the launcher's touch hook and build a path that onDraw erases from that bitmap with a
 * CLEAR stroke. An accelerometer listener, registered in OnResume and removed in OnPause, calls
 * startHideBackView, which rebuilds the bitmap with the full fog. The view and its layout are
 * added and removed by posts to the main handler, so backImageView stays null until the first post
 * runs. hideBack and showBack fade the whole layer in steps of 25 alpha.
 */
package com.garteTra.launcher.freeweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.desktop.ITouchEvent;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class FogWeather extends WeatherChild {

    private Context context = null;
    private LinearLayout layout = null;
    private Bitmap backBitmap = null;

    public Image backImageView = null;

    private SensorManager sensorManager = null;
    private MySensorListener mySensorListener = null;
    private int version = 0;

    /**
     * Alpha from 0 to 255 set on bitmapPaint; changeBackAlaph snaps values near either end to 0 or
     * 255.
     */
    public int backpaintAlpha = 255;
    private Paint bitmapPaint = null;
    /**
     * Cleared during a fade-out so that wiping strokes are no longer erased into the fog bitmap,
     * and set again by showBack.
     */
    private boolean isDrawPath = true;
    /**
     * Milliseconds between fade-in steps; fade-out steps use delay - 10, so 30 ms.
     */
    private long delay = 40;


    public FogWeather(FreeWeather freeWeather, String name, Context context) {
        super(freeWeather, name, "theme/freeweather/fog/fog_back.png");
        this.context = context;
        addAllBackView();
    }

    private void addAllBackView() {

        backBitmap = freeWeather.getBitmap("theme/freeweather/fog/fog.png");

        mySensorListener = new MySensorListener();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registers the sensor right away, before the view exists; the listener checks
        // backImageView for null.
        OnResume();

        if (layout == null) {
            freeWeather.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // bitmapPaint is created inside the Image constructor, so it exists only after
                    // this post has run.
                    backImageView = new Image(context, UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight(), backBitmap);

                    version = Build.VERSION.SDK_INT;
                    // The height includes the status bar, so the fog also covers the area under
                    // it.
                    layout.addView(backImageView, UtilsBase.getScreenWidth(),UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilsBase.getScreenWidth(),
                            UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight());


                    freeWeather.iLauncher.allScreenframeLayout.addView(layout, params);
                }

            });
        }
    }

    public void disposechild() {
        super.disposechild();
        // With both handlers null, a pending fade step still runs once but posts no further step.
        showHandler = null;
        hideHandler = null;

        freeWeather.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The layout is removed and nulled on the main thread, after disposechild has
                // returned.
                freeWeather.iLauncher.allScreenframeLayout.removeView(layout);
                layout = null;


            }

        });

        if (backImageView != null) {

            // Image.dispose drops the view's own bitmap reference, so onDraw draws nothing until
            // the removal post runs.
            backImageView.dispose();
            backImageView = null;
        }
        if (backBitmap != null){
            backBitmap.recycle();
            backBitmap = null;
        }
        // Unregisters the listener before sensorManager is nulled; in the reverse order OnPause
        // would skip the unregister.
        OnPause();
        sensorManager = null;

    }


    public void OnResume() {
        super.OnResume();
        Imageinvalidate();
        if (sensorManager != null) {
            Sensor sensor_accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(mySensorListener, sensor_accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void OnPause() {
        super.OnPause();
        if (sensorManager != null)
            sensorManager.unregisterListener(mySensorListener);
    }


    private class MySensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Squared magnitude of acceleration; gravity alone gives about 96. For x=8, y=7,
                // z=2 it is 64+49+4=117, which is over 110, and |z| is under 6, so the fog is
                // refilled.
                float aValue = (x * x + y * y + z * z);

                // A strong shake clears the wiped fog
                if (aValue > 110) {
                    if (Math.abs(z) < 6) {
                        if (backImageView != null) {
                            backImageView.startHideBackView();
                        }

                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    private Handler hideHandler = null;

    public void hideBack() {
        // A fade-out starts only from near opaque. It snaps to 255, then steps 230, 205 … 30, 5;
        // at 5 changeBackAlaph sets 0 and clears hideHandler, ending the loop after 10 steps of 30
        // ms.
        if (backpaintAlpha >= 230) {
            hideHandler = null;
            showHandler = null;
            isDrawPath = false;
            hideHandler = new Handler(context.getMainLooper());
            backpaintAlpha = 255;
            hideHandler.postDelayed(hideRunnable, delay - 10);

        }
    }


    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            backpaintAlpha -= 25;
            changeBackAlaph();

            if (hideHandler != null && backImageView != null && backpaintAlpha >= 0)
                hideHandler.postDelayed(hideRunnable, delay - 10);
        }
    };

    private void changeBackAlaph() {
        // Whichever end is reached, the handler for that direction is cleared, so its runnable
        // stops posting.
        if (backpaintAlpha > 230) {
            showHandler = null;
            backpaintAlpha = 255;

        } else if (backpaintAlpha < 25) {
            hideHandler = null;
            backpaintAlpha = 0;
        }
        // This alpha applies when onDraw draws bitmap_temp, and also when the fog is redrawn into
        // a rebuilt bitmap.
        bitmapPaint.setAlpha(backpaintAlpha);
        if (backImageView != null)
            backImageView.invalidate();
    }


    public void showBack() {
        // A fade-in starts only from near transparent. It steps 25, 50 … 250; at 250 the alpha
        // snaps to 255 and showHandler is cleared, so there are 10 steps of 40 ms.
        if (backpaintAlpha <= 25) {
            showHandler = null;
            hideHandler = null;
            isDrawPath = true;
            showHandler = new Handler(context.getMainLooper());
            backpaintAlpha = 0;
            showHandler.postDelayed(showRunnable, delay);

        }
    }

    /**
     * postInvalidate can be called off the UI thread, for example from OnResume.
     */
    public void Imageinvalidate() {
        if (backImageView != null)
            backImageView.postInvalidate();
    }

    private Handler showHandler = null;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            backpaintAlpha += 25;
            changeBackAlaph();

            if (showHandler != null && backImageView != null && backpaintAlpha <= 255)
                showHandler.postDelayed(showRunnable, delay);
        }
    };

    /**
     * Fog surface: bitmap_temp holds what is left of the fog, and wiping strokes clear pixels from
     * it.
     */
    private class Image extends View implements ITouchEvent {

        private Path path;
        private Paint paint;
        private float mX, mY;
        private int paintAlpha = 0;
        private Bitmap backBitmap;
        private Rect srcRect = null;
        private Rect dstRect = null;
        private Bitmap bitmap_temp = null;
        private Canvas can = null;

        private boolean isTouchDown = false;

        public Image(Context context, int width, int height, Bitmap backBitmap) {
            super(context);

            // Registers with the launcher through setiTouchEvent; touches then arrive in
            // OnITouchEvent.
            freeWeather.iLauncher.setiTouchEvent(this);

            // Both rects are left null when there is no bitmap, yet the drawBitmap calls below
            // still use them.
            if (backBitmap != null) {
                srcRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
                dstRect = new Rect(0, 0, UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight());
            }
            bitmapPaint = new Paint();

            paint = new Paint();
            paint.setAlpha(paintAlpha);
            // CLEAR makes the stroke set the pixels it covers to transparent, so the paint's alpha
            // has no effect on what it erases.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The stroke is 70 units wide, scaled by xScale.
            paint.setStrokeWidth(70 * xScale);
            path = new Path();

            this.backBitmap = backBitmap;

            bitmap_temp = Bitmap.createBitmap(width, UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight(),
                    Bitmap.Config.ARGB_8888);

            can = new Canvas();
            can.setBitmap(bitmap_temp);
            // The fog image is stretched into the offscreen bitmap once, and erasures then build
            // up on it.
            can.drawBitmap(backBitmap, srcRect, dstRect, bitmapPaint);

        }

        public void dispose() {
            backBitmap = null;
            handler = null;
            path = null;
            paint = null;
            srcRect = null;
            dstRect = null;
        }

        protected void onDraw(Canvas canvas) {

            if (backBitmap != null && !backBitmap.isRecycled() && freeWeather.visible && freeWeather.isShowFreeweather()) {
                // The path is erased into bitmap_temp after this draw, so each stroke shows on the
                // following frame. Redrawing the same path clears nothing new.
                canvas.drawBitmap(bitmap_temp, 0, 0, bitmapPaint);
                if (isDrawPath && path != null) {
                    can.drawPath(path, paint);
                }
            }
        }

        public void touch_down(float x, float y) {
            if (paint != null && path != null) {
                // A new touch starts a new path; areas wiped earlier are already cleared in the
                // bitmap.
                path.reset();
                isTouchDown = true;
                path.moveTo(x, y);
                mX = x;
                mY = y;
            }
        }

        public void touch_move(float x, float y) {
            if (path != null && isTouchDown) {
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                // Moves under 4 units on both axes are ignored. From (100,100) to (110,104) the
                // curve uses (100,100) as its control point and ends at the midpoint (105,102).
                if (dx >= 4 || dy >= 4) {
                    path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }

            }
        }

        public void touch_up(float x, float y) {

            // Only tracking stops; the path is kept and erased on each draw until the next touch
            // down.
            isTouchDown = false;


        }

        private Handler handler = null;

        public void startHideBackView() {
            // The handler is created lazily on the main looper, and the refill runs 20 ms after
            // the shake.
            if (handler == null) {
                handler = new Handler(garteTraLauncher.getInstance().getMainLooper());
            }

            handler.postDelayed(runnable, 20);

        }

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Once dispose has nulled the handler, a refill that is still queued does nothing.
                if (handler != null) {
                    can = null;
                    // The old bitmap is recycled and replaced by a new one with the fog drawn in
                    // again; the path is reset so the old strokes are not erased again.
                    bitmap_temp.recycle();
                    bitmap_temp = null;
                    bitmap_temp = Bitmap.createBitmap(Utils3D.getScreenWidth(), Utils3D.getStatusBarHeight() + Utils3D.getScreenHeight(),
                            Bitmap.Config.ARGB_8888);
                    can = new Canvas();
                    can.setBitmap(bitmap_temp);
                    can.drawBitmap(backBitmap, srcRect, dstRect, bitmapPaint);

                    invalidate();
                    path.reset();
                    isTouchDown = false;
                }
            }
        };

        @Override
        public void OnITouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Other actions, such as cancel, are ignored, so isTouchDown keeps its value.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_down(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up(x, y);
                    invalidate();
                    break;
            }
        }
    }
}
