package com.gallavik.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    static final ArrayList<String> IMAGES = new ArrayList<>(Arrays.asList(
            "wallpapers/wallpaper1.png", "wallpapers/wallpaper2.png", "wallpapers/wallpaper3.png"));

    static DetailsActivity open(int imageIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putStringArrayListExtra("imageNamesList", IMAGES)
                .putExtra("imageIndex", imageIndex);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    static Bitmap asset(String name) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    private static Bitmap shownPage(DetailsActivity activity) {
        int item = activity.pager.getCurrentItem();
        ImageView page = (ImageView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + item).getView();
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }

    @Test
    public void pagerStartsAtImageIndexWrapsRoundAndShowsEachImage() throws IOException {
        DetailsActivity activity = open(1);
        assertEquals(1, activity.pager.getCurrentItem() % IMAGES.size());

        for (int step = 0; step < IMAGES.size() + 1; step++) {
            String expected = IMAGES.get((1 + step) % IMAGES.size());
            Bitmap shown = shownPage(activity);
            assertEquals(asset(expected).getWidth(), shown.getWidth());
            assertEquals(asset(expected).getPixel(0, 0), shown.getPixel(0, 0));
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
