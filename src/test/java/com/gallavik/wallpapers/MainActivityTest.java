package com.gallavik.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensDetailsOnTheShippedWallpapers() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("wallpapers/wallpaper1.png", "wallpapers/wallpaper2.png",
                "wallpapers/wallpaper3.png"), next.getStringArrayListExtra("imageNamesList"));
        assertEquals(0, next.getIntExtra("imageIndex", -1));
    }
}
