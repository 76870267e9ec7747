/*
 * Runs a wallpaper slideshow on a main-thread Handler. onStartCommand reads the list, start index
 * and interval from its intent and schedules changeWallpaper. That runnable steps the index, sets
 * that asset as the wallpaper scaled to the screen height and reposts itself. onDestroy removes
 * the pending post, which ends the loop.
 */
package com.gallavik.wallpapers;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Every "intervalSeconds" sets the next image of "imageNamesList" after "imageIndex" as the
 * wallpaper, wrapping round to the first, until the service is stopped.
 */
public class WallpaperService extends Service {
    private final Handler handler = new Handler();
    private ArrayList<String> imageNamesList;
    private int imageIndex;
    private long intervalMillis;

    private final Runnable changeWallpaper = new Runnable() {
        public void run() {
            // The index steps before the image is set, so the start index itself is skipped: with
            // three images and index 2, index 0 is set first.
            imageIndex = (imageIndex + 1) % imageNamesList.size();
            setAssetAsWallpaper(imageNamesList.get(imageIndex));
            handler.postDelayed(this, intervalMillis);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        imageNamesList = intent.getStringArrayListExtra("imageNamesList");
        imageIndex = intent.getIntExtra("imageIndex", 0);
        // The long multiplier keeps large second counts from overflowing int; a missing extra
        // gives 0, so the first change comes at once.
        intervalMillis = intent.getIntExtra("intervalSeconds", 0) * 1000L;

        // Any pending change is cancelled first, so a repeated start command restarts the timer
        // instead of running two loops side by side.
        handler.removeCallbacks(changeWallpaper);
        handler.postDelayed(changeWallpaper, intervalMillis);
        return START_REDELIVER_INTENT;
    }

    // The same height-based scaling as DetailsActivity's wallpaper button.
    private void setAssetAsWallpaper(String imgName) {
        try {
            InputStream istr = getAssets().open(imgName);
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            int scaled_h = metrics.heightPixels;
            // The width keeps the aspect ratio at the screen height: a 480x720 image on a
            // 1280-pixel-high screen gives 853.33, truncated to 853.
            int scaled_w = (int) (((float) scaled_h * bitmap.getWidth()) / bitmap.getHeight());

            WallpaperManager wllpMgr = WallpaperManager.getInstance(getApplicationContext());
            wllpMgr.setWallpaperOffsetSteps(1, 1);
            wllpMgr.suggestDesiredDimensions(scaled_w, scaled_h);
            wllpMgr.setBitmap(Bitmap.createScaledBitmap(bitmap, scaled_w, scaled_h, false));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(changeWallpaper);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
