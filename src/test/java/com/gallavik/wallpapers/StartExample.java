/*
 * Runs the launch path by hand. MainActivity only records the DetailsActivity intent it starts, so
 * the test builds DetailsActivity from that intent itself. It then idles the main looper so
 * pending work settles, and draws the decor view into a bitmap of its laid-out size.
 */
package com.gallavik.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: opens the app from its launcher, as a user does, and writes a screenshot of the
 * screen it reaches to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric does not start the next activity itself; the recorded intent carries the
        // image list and the start index.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        // Native graphics mode makes the drawn pixels real, so the PNG shows actual rendering.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + screen.getClass().getSimpleName() + "; screenshot: target/screenshot.png");
    }
}
