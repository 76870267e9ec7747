/*
 * Drives the slideshow end to end. The change-picture menu item on DetailsActivity produces the
 * service intent, and Robolectric builds and starts WallpaperService with it. Advancing the main
 * looper's clock then fires the scheduled change. The no-change item must stop the service, after
 * which no further wallpaper is set.
 */
package com.gallavik.wallpapers;

import static com.gallavik.wallpapers.DetailsActivityTest.IMAGES;
import static com.gallavik.wallpapers.DetailsActivityTest.asset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    @Test
    public void intervalSetsTheNextImageUntilNoChangeStopsIt() throws IOException {
        DetailsActivity activity = DetailsActivityTest.open(2);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearStartedServices(); // the ad SDK starts services of its own
        shadow.clickMenuItem(R.id.menu_changePicture1);
        // Consumes a stop recorded by this click, if there is one, so the later check reads the
        // no-change item's stop.
        shadow.getNextStoppedService();
        Intent started = shadow.getNextStartedService();
        assertEquals(30, started.getIntExtra("intervalSeconds", 0));
        // Robolectric, as the host, runs the service that was asked for.
        ServiceController<WallpaperService> service =
                Robolectric.buildService(WallpaperService.class, started).create().startCommand(0, 1);

        // Thirty seconds of main-looper time fire the first change; the activity was opened at
        // index 2, so the service steps to index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(asset(IMAGES.get(0)).getPixel(0, 0), wallpaper.getPixel(0, 0));

        shadow.clickMenuItem(R.id.menu_noChangePicture);
        assertEquals(WallpaperService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        // Destroying the service removes the pending change, so sixty more seconds leave the same
        // bitmap in place.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame(wallpaper, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
