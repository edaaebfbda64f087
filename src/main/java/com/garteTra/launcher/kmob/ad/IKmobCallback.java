/*
 * Callback contract for ad loading: receives ad data, tagged bitmaps, and answers whether pictures
 * are wanted.
 */
package com.garteTra.launcher.kmob.ad;

import android.graphics.Bitmap;

import java.util.List;

public interface IKmobCallback {
    void loadAdDataFinish(List<KmobAdData> adDataList);

    void loadAdBmpFinish(Bitmap bmp, String tag);

    boolean ifNeedGetPic();
}
