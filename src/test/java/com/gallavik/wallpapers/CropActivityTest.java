/*
 * Robolectric tests of CropActivity's buttons and menu items, each run on a cropper that open
 * starts with one of the shared test images. They reuse DetailsActivityTest's assertion helpers
 * and its DesiredDimensions shadow, which records the size suggested to WallpaperManager. Save and
 * share are checked first without storage permission, then again after grantStorage.
 */
package com.gallavik.wallpapers;

import static com.gallavik.wallpapers.DetailsActivityTest.IMAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailsActivityTest.DesiredDimensions.class)
public class CropActivityTest {

    /**
     * Passes the asset name as the title extra, the same extra DetailsActivity's crop button
     * sends, and setup runs the activity through create, start and resume.
     */
    static CropActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    @Test
    public void setWallpaperButtonAndMenuScaleTheCropToTheScreenHeight() {
        CropActivity activity = open(IMAGES.get(0));
        // The crop is read before clicking, because its size is what the wallpaper must be scaled
        // from.
        Bitmap crop = activity.cropImageView.getCroppedImage();

        activity.findViewById(R.id.wallpaperButton2).performClick();
        DetailsActivityTest.assertWallpaperAtScreenHeight(activity, crop.getWidth(), crop.getHeight());

        // assertWallpaperAtScreenHeight resets the wallpaper state, so this second check sees only
        // the menu item's result.
        shadowOf(activity).clickMenuItem(R.id.menu_setWallpaper);
        DetailsActivityTest.assertWallpaperAtScreenHeight(activity, crop.getWidth(), crop.getHeight());
    }

    @Test
    public void saveButtonAndMenuOnlyAskWithoutPermissionAndPutTheCropInTheGalleryWithIt() throws IOException {
        CropActivity activity = open(IMAGES.get(2));
        Bitmap crop = activity.cropImageView.getCroppedImage();

        activity.findViewById(R.id.saveButton).performClick();
        DetailsActivityTest.assertStoragePermissionAsked(activity);
        // No gallery entry may exist after the attempt made without permission.
        assertNull(DetailsActivityTest.newestGalleryImage(activity, 0));

        DetailsActivityTest.grantStorage();
        activity.findViewById(R.id.saveButton).performClick();
        // The expected entry counts of 1 and then 2 show that each save adds exactly one gallery
        // image.
        DetailsActivityTest.assertSameSize(crop, DetailsActivityTest.newestGalleryImage(activity, 1));
        shadowOf(activity).clickMenuItem(R.id.menu_saveToGallery);
        DetailsActivityTest.assertSameSize(crop, DetailsActivityTest.newestGalleryImage(activity, 2));
    }

    @Test
    public void shareMenuOnlyAsksWithoutPermissionAndSendsTheCropAsJpegWithIt() throws IOException {
        CropActivity activity = open(IMAGES.get(1));
        shadowOf(activity).clickMenuItem(R.id.menu_shareImage);
        DetailsActivityTest.assertStoragePermissionAsked(activity);
        assertNull(DetailsActivityTest.newestGalleryImage(activity, 0));

        DetailsActivityTest.grantStorage();
        shadowOf(activity).clickMenuItem(R.id.menu_shareImage);
        DetailsActivityTest.assertSharedJpeg(activity, activity.cropImageView.getCroppedImage());
    }

    @Test
    public void missingAssetLeavesBothButtonsWithoutListeners() {
        // No asset exists under this name; the activity must still open and leave both buttons
        // without listeners.
        CropActivity activity = open("wallpapers/missing.png");
        assertFalse(activity.findViewById(R.id.wallpaperButton2).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.saveButton).hasOnClickListeners());
    }
}
