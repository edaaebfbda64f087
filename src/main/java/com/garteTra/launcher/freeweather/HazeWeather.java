/*
 * Shows a static haze image at 80% opacity over the full screen, including the status bar area.
 * The ImageView and its layout are built by a post to the main handler and removed the same way in
 * disposechild, so backImageView is null until the first post runs.
 */
package com.garteTra.launcher.freeweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garteTra.launcher.UI3DEngine.UtilsBase;

public class HazeWeather extends WeatherChild {

    private Context context = null;
    private LinearLayout layout = null;
    private Bitmap backBitmap = null;
    public ImageView backImageView = null;
    public int backpaintAlpha = 255;
    private Paint bitmapPaint = null;

    public HazeWeather(FreeWeather freeWeather, String name, Context context) {
        // The base class gets a null background path; the haze image is loaded here instead.
        super(freeWeather, name, null);
        this.context = context;
        addAllBackView();
    }

    private void addAllBackView() {
        backBitmap = freeWeather.getBitmap("theme/freeweather/haze/haze_back.png");
        // Runs before the view is created, so Imageinvalidate does nothing at this point.
        OnResume();

        if (layout == null) {
            freeWeather.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    backImageView = new ImageView(context);
                    // At 0.8 opacity the content behind the haze stays partly visible.
                    backImageView.setAlpha(0.8f);
                    backImageView.setImageBitmap(backBitmap);

                    layout.addView(backImageView, UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight()
                            + UtilsBase.getStatusBarHeight());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilsBase.getScreenWidth(),
                            UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight());

                    freeWeather.iLauncher.allScreenframeLayout.addView(layout, params);
                }

            });
        }
    }

    public void disposechild() {
        super.disposechild();
        // The bitmap is kept in a local so the posted runnable can still recycle it after the
        // fields below are nulled.
        final Bitmap bitmapToRecycle = backBitmap;

        freeWeather.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The layout is removed and nulled on the main thread after dispose returns. The
                // bitmap is recycled here, after its view has been detached.
                freeWeather.iLauncher.allScreenframeLayout.removeView(layout);
                layout = null;
                if (bitmapToRecycle != null) {
                    bitmapToRecycle.recycle();
                }
            }

        });
        // These fields are nulled at once, before the posted removal runs on the main thread.
        if (backImageView != null) {

            backImageView = null;
        }
        if (backBitmap != null) {
            backBitmap = null;
        }
        // Runs after backImageView is nulled, so the base pause handling sees no view here.
        OnPause();
    }

    public void OnResume() {
        super.OnResume();
        Imageinvalidate();
    }

    public void Imageinvalidate() {
        if (backImageView != null) {
            backImageView.postInvalidate();
        }
    }

}
