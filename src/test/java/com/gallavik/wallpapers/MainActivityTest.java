/*
 * Robolectric checks that the launcher shows DetailsActivity on the shipped assets. They also
 * check that the application starts or binds no service while the analytics key string is empty.
 */
package com.gallavik.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensDetailsOnTheShippedWallpapers() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);

        // setupActivity completes onCreate, where MainActivity starts DetailsActivity, so the
        // intent is already recorded.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("wallpapers/wallpaper1.png", "wallpapers/wallpaper2.png",
                "wallpapers/wallpaper3.png"), next.getStringArrayListExtra("imageNamesList"));
        // A default of -1 makes a missing extra fail instead of matching 0.
        assertEquals(0, next.getIntExtra("imageIndex", -1));
    }

    @Test
    public void analyticsStaysOffWithoutAKey() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppMobile);
        assertEquals("", app.getString(R.string.appmetrica_key));
        // With no started and no bound service, analytics stayed off while the key was empty.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
