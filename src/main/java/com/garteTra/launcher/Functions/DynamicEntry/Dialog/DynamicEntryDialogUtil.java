/*
 * Loads images from a file path or from bundled assets and composes them into square bitmaps of
 * the app icon size. The createBitmap overloads either load an image by path or take a bitmap,
 * resize it with Tools.resizeBitmap and choose a background before calling createIconBitmap. The
 * scaled variant uses a mask asset as its background; the plain variant uses the shared blank
 * spaceBitmap, which is created on the first plain call. createIconBitmap centers or crops the
 * image, multiplies it by the Icon3D mask when one exists, draws the Icon3D cover and recycles the
 * input.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DynamicEntryDialogUtil {

    /**
     * Created at the icon size in effect on first use, then reused by every later plain
     * createBitmap call.
     */
    private static Bitmap spaceBitmap = null;

    /**
     * Returns null when neither the file nor an asset at the same relative path decodes. An
     * IOException from the assets is only logged.
     */
    public static Bitmap findBitmap(Context context,String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if(file.exists() == true){
            bitmap = BitmapFactory.decodeFile(path);
        }else{
            // Fall back to the bundled assets
            InputStream is = null;
            try {
                is = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * createIconBitmap uses this paint only to draw the mask with its MULTIPLY transfer mode.
     */
    private static Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(R3D.icon_title_font);
        paint.setTypeface(garteTraLauncher.mTextView.getTypeface());
        if (DefaultLayout.title_style_bold)
            paint.setFakeBoldText(true);
        return paint;
    }

    /**
     * The source is shrunk to icon size times scale, while the background keeps the full size.
     * With an icon size of 96 and a scale of 0.8, the source becomes 76 pixels and is later drawn
     * centered at offset 10.
     */
    public static Bitmap createBitmap(Context context,Bitmap origBmp,float scale) {
        origBmp = Tools.resizeBitmap(origBmp,(int) (DynamicEntrceUtils.getAppIconSize() * scale),(int) (DynamicEntrceUtils.getAppIconSize() * scale));
        Bitmap miskBmp = findBitmap(context,"theme/uishowfolder/downloadtip/OperateFolderToDownloadmisk.png");
        if (miskBmp != null) {
            miskBmp = Tools.resizeBitmap(miskBmp,DynamicEntrceUtils.getAppIconSize(),DynamicEntrceUtils.getAppIconSize());
        } else {
            // When the mask asset is missing, a transparent bitmap of icon size stands in as the
            // background.
            miskBmp = Bitmap.createBitmap(DynamicEntrceUtils.getAppIconSize(),DynamicEntrceUtils.getAppIconSize(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = createPaint();
        return createIconBitmap(paint,origBmp,miskBmp,true);
    }
    public static Bitmap createBitmap(Context context,Bitmap origBmp) {
        origBmp = Tools.resizeBitmap(origBmp,DynamicEntrceUtils.getAppIconSize(),DynamicEntrceUtils.getAppIconSize());
        if(spaceBitmap == null)
        spaceBitmap = Bitmap.createBitmap(DynamicEntrceUtils.getAppIconSize(),DynamicEntrceUtils.getAppIconSize(), Bitmap.Config.ARGB_8888);
        Paint paint = createPaint();
        return createIconBitmap(paint,origBmp,spaceBitmap,true);
    }

    public static Bitmap createBitmap(Context context,String filePath,float scale) {
        Bitmap origBmp = findBitmap(context,filePath);
        // A path that decodes to nothing yields null, which callers check.
        if (origBmp == null)
            return null;
        return createBitmap(context,origBmp, scale);
    }

    public static Bitmap createBitmap(Context context,String filePath) {
        Bitmap origBmp = findBitmap(context,filePath);
        if (origBmp == null)
            return null;
        return createBitmap(context,origBmp);
    }

    private static Bitmap createIconBitmap(Paint paint,Bitmap bmp,Bitmap icon_bg,boolean recycle) {
        // A null or already recycled source yields null, and no output bitmap is allocated.
        if (bmp == null || bmp.isRecycled())
            return null;
        int iconWidth = DynamicEntrceUtils.getAppIconSize();
        int iconHeight = DynamicEntrceUtils.getAppIconSize();
        Bitmap bitmap = Bitmap.createBitmap(iconWidth,iconHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The image is drawn in its own saved layer, so the MULTIPLY mask tints only the image and
        // not the background drawn below it.
        if (icon_bg != null) {
            canvas.drawBitmap(icon_bg,0,0,null);
            int saveProp = -1;
            if (bmp != null && !bmp.isRecycled() && Icon3D.getMask() != null) {
                saveProp = canvas.saveLayer(0,0,iconWidth,iconHeight,null,Canvas.ALL_SAVE_FLAG);
            }
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            // An image that fits is centered. With an icon size of 96, an 80x60 image lands at (8,
            // 18).
            if (bmpWidth <= iconWidth && bmpHeight <= iconHeight) {
                canvas.drawBitmap(bmp,(iconWidth - bmpWidth) / 2,(iconHeight - bmpHeight) / 2,null);
            } else {
                Rect src = new Rect(0,0,0,0);
                src.left = (bmpWidth - iconWidth) / 2;
                src.top = (bmpHeight - iconHeight) / 2;
                src.right = src.left + iconWidth;
                src.bottom = src.top + iconHeight;
                Rect dst = new Rect(0,0,iconWidth,iconHeight);
                canvas.drawBitmap(bmp,src,dst,null);
            }
            if (saveProp != -1) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(Icon3D.getMask(),0,0,paint);
                paint.setXfermode(null);
                canvas.restoreToCount(saveProp);
            }
            // The cover is drawn after the layer is restored, so the mask does not affect it.
            if (Icon3D.getCover() != null)
                canvas.drawBitmap(Icon3D.getCover(),0,0,null);
        } else {
            // Without a background, the image is placed the same way, with no mask or cover.
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            if (bmpWidth <= iconWidth && bmpHeight <= iconHeight) {
                canvas.drawBitmap(bmp,(iconWidth - bmpWidth) / 2,(iconHeight - bmpHeight) / 2,null);
            } else {
                Rect src = new Rect(0,0,0,0);
                src.left = (bmpWidth - iconWidth) / 2;
                src.top = (bmpHeight - iconHeight) / 2;
                src.right = src.left + iconWidth;
                src.bottom = src.top + iconHeight;
                Rect dst = new Rect(0,0,iconWidth,iconHeight);
                canvas.drawBitmap(bmp,src,dst,null);
            }
        }
        // The input is recycled unless it is the shared default icon, so callers must not draw the
        // bitmap they passed in after this call.
        if(recycle && bmp != IconCache.mDefaultIcon)
        {
            bmp.recycle();
            bmp = null;
        }
        return bitmap;
    }

}
