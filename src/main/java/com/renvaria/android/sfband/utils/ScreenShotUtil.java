/*
 * Captures a view's current rendering as a PNG at the external storage root and returns the file
 * path, or null if any step fails. The view's drawing cache is switched on just long enough to
 * copy its bitmap. The copy is then written out under a timestamped name.
 */
package com.renvaria.android.sfband.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ScreenShotUtil {


    public String saveScreenshot(Activity context, Class mClss, View v) {
        Bitmap mScreenBitmap;
        String mScreenshotName;
        // "HH" is the 24-hour clock and the stamp runs down to the millisecond, so shots taken
        // at different times get different names.
        String time_Stamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.ENGLISH).format(System.currentTimeMillis());
        File mImage;
        try {

            // The file is written directly at the external storage root, so the app needs storage
            // write access there.
            mScreenshotName = Environment.getExternalStorageDirectory().toString() + "/" + time_Stamp + "_share_img.png";

            v.setDrawingCacheEnabled(true);
            // The bitmap is copied before the cache is disabled, because disabling the cache
            // destroys the cached bitmap.
            mScreenBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            mImage = new File(mScreenshotName);
            mImage.createNewFile();
            FileOutputStream fos = new FileOutputStream(mImage);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mScreenBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);

            mScreenBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);

            fos.flush();
            fos.close();

            return mScreenshotName;

        } catch (Throwable e) {
            // Catching Throwable means errors such as OutOfMemoryError during the copy also end in
            // a null return.
            e.printStackTrace();

            mScreenshotName = Environment.getExternalStorageDirectory().toString() + "/" + time_Stamp + "_share_img.jpg";

            return null;

        }
    }
}
