/*
 * Robolectric tests of DetailsActivity's pager, buttons and menu items, together with static
 * helpers that CropActivityTest and WallpaperServiceTest reuse. open starts the activity on the
 * three IMAGES at a chosen index. Wallpaper checks read the shadow WallpaperManager and the size
 * caught by DesiredDimensions, gallery checks query MediaStore, and ad checks count log lines
 * under the Ads tag. The helpers that read the wallpaper and log state clear it afterwards, so
 * each check sees only the action just before it.
 */
package com.gallavik.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailsActivityTest.DesiredDimensions.class)
public class DetailsActivityTest {
    /**
     * Three asset paths, in the order MainActivity's listing is expected to produce; the wallpaper
     * test expects the second and third to be 480x720 and 300x600.
     */
    static final ArrayList<String> IMAGES = new ArrayList<>(Arrays.asList(
            "wallpapers/wallpaper1.png", "wallpapers/wallpaper2.png", "wallpapers/wallpaper3.png"));

    /** Records the size that the app suggests to the launcher, which Robolectric drops. */
    @Implements(WallpaperManager.class)
    public static class DesiredDimensions extends ShadowWallpaperManager {
        /**
         * The fields are static so tests can read the last suggestion from outside the shadow
         * instance; they keep their values until a test resets them.
         */
        static int width;
        static int height;

        @Implementation
        protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
            width = minimumWidth;
            height = minimumHeight;
        }
    }

    /**
     * setup runs create, start, resume and visible, so the pager and the banner exist when a test
     * reads them.
     */
    static DetailsActivity open(int imageIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putStringArrayListExtra("imageNamesList", IMAGES)
                .putExtra("imageIndex", imageIndex);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /**
     * Decodes the asset directly, giving the expected bitmap that pages, wallpapers and gallery
     * entries are compared with.
     */
    static Bitmap asset(String name) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    /** The wallpaper and the suggested size are the image's w x h scaled to the screen's height. */
    static void assertWallpaperAtScreenHeight(Activity activity, int w, int h) {
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Uses the same float arithmetic and truncation as the app's scaling, so a 480x720 image
        // on a 1280-high screen expects 853x1280.
        int width = (int) (((float) height * w) / h);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(width + "x" + height, wallpaper.getWidth() + "x" + wallpaper.getHeight());
        assertEquals(width + "x" + height, DesiredDimensions.width + "x" + DesiredDimensions.height);
        // Clearing the wallpaper and the recorded width lets a test make a second check without
        // the first one's values.
        ShadowWallpaperManager.reset();
        DesiredDimensions.width = 0;
    }

    /** The image of the newest MediaStore entry, or null when there is none. */
    static Bitmap newestGalleryImage(Activity activity, int entries) throws IOException {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = activity.getContentResolver().query(images, null, null, null, null)) {
            // The entry count is asserted first, so a save that was skipped or done twice fails
            // here.
            assertEquals(entries, cursor.getCount());
            // moveToLast fails only on an empty result, which yields null.
            if (!cursor.moveToLast()) {
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            return image(activity, ContentUris.withAppendedId(images, id));
        }
    }

    private static Bitmap image(Activity activity, Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void assertSameSize(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth() + "x" + expected.getHeight(), actual.getWidth() + "x" + actual.getHeight());
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void assertStoragePermissionAsked(Activity activity) {
        // Both storage permissions must be requested in one request, read first and then write.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    static void assertSharedJpeg(Activity activity, Bitmap image) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Both the intent's type and the content resolver's type for the stream must be JPEG.
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        assertSameSize(image, image(activity, stream));
    }

    private static Bitmap shownPage(DetailsActivity activity) {
        int item = activity.pager.getCurrentItem();
        ImageView page = (ImageView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + item).getView();
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }

    private static int adRequests() {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Lines starting with Using are not counted; every other Ads log line counts as one
            // request.
            if (!item.msg.startsWith("Using")) {
                requests++;
            }
        }
        // Clearing the log makes each call count only what happened since the previous call.
        ShadowLog.clear();
        return requests;
    }

    @Test
    public void pagerStartsAtImageIndexWrapsRoundAndShowsEachImage() throws IOException {
        DetailsActivity activity = open(1);
        // The pager position may be large, so only its remainder by the list size must equal the
        // start index.
        assertEquals(1, activity.pager.getCurrentItem() % IMAGES.size());

        // Four steps from index 1 show images 1, 2, 0 and 1, which crosses the wrap from the third
        // image back to the first.
        for (int step = 0; step < IMAGES.size() + 1; step++) {
            String expected = IMAGES.get((1 + step) % IMAGES.size());
            Bitmap shown = shownPage(activity);
            assertEquals(asset(expected).getWidth(), shown.getWidth());
            // The width and the corner pixel together identify which asset the page shows.
            assertEquals(asset(expected).getPixel(0, 0), shown.getPixel(0, 0));
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
            // Idling the main looper lets the pager create the page for the new position before
            // the next read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void setWallpaperButtonAndMenuScaleTheCurrentImageToTheScreenHeight() {
        DetailsActivity activity = open(1);
        activity.findViewById(R.id.setWlpBtn).performClick();
        // Index 1 was opened, so the second image, 480x720, is the one scaled.
        assertWallpaperAtScreenHeight(activity, 480, 720);

        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        shadowOf(activity).clickMenuItem(R.id.menu_setWallpaper);
        // After one step, the menu path sets the third image, 300x600.
        assertWallpaperAtScreenHeight(activity, 300, 600);
    }

    @Test
    public void cropButtonOpensCropActivityOnTheCurrentImage() throws IOException {
        DetailsActivity activity = open(0);
        // Going back one from index 0 must wrap to the third image, whose name is sent as the crop
        // title.
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
        activity.findViewById(R.id.cropButton).performClick();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("wallpapers/wallpaper3.png", crop.getStringExtra("title"));
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        ImageView shown = cropActivity.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        assertEquals(asset(IMAGES.get(2)).getPixel(0, 0), ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void saveToGalleryOnlyAsksWithoutPermissionAndSavesWithIt() throws IOException {
        DetailsActivity activity = open(2);
        shadowOf(activity).clickMenuItem(R.id.menu_saveToGallery);
        assertStoragePermissionAsked(activity);
        assertNull(newestGalleryImage(activity, 0));

        grantStorage();
        shadowOf(activity).clickMenuItem(R.id.menu_saveToGallery);
        assertSameSize(asset(IMAGES.get(2)), newestGalleryImage(activity, 1));
    }

    @Test
    public void shareOnlyAsksWithoutPermissionAndSendsTheJpegWithIt() throws IOException {
        DetailsActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.menu_shareImage);
        assertStoragePermissionAsked(activity);
        assertNull(newestGalleryImage(activity, 0));

        grantStorage();
        // Drops the activities started so far, so the next one read is the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.menu_shareImage);
        assertSharedJpeg(activity, asset(IMAGES.get(0)));
    }

    @Test
    public void moreWallpapersOpensThePublishersSearchFromBothMenus() {
        // The publisher search link is built from the AccountName string and must be the same from
        // both activities.
        Uri search = Uri.parse("market://search?q=pub:"
                + RuntimeEnvironment.getApplication().getString(R.string.AccountName));
        DetailsActivity details = open(0);
        shadowOf(details).clickMenuItem(R.id.menu_MoreWallpapers);
        assertEquals(search, shadowOf(details).getNextStartedActivity().getData());

        CropActivity crop = CropActivityTest.open(IMAGES.get(0));
        shadowOf(crop).clickMenuItem(R.id.menu_MoreWallpapers);
        Intent store = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(search, store.getData());
    }

    @Test
    public void adsAreRequestedOnCreateResumeEveryFifthPositionAndBack() {
        // Clears log lines left by earlier work, so only this activity's requests are counted.
        ShadowLog.clear();
        DetailsActivity activity = open(0);
        // On create, and for the first position (15000); on resume the banner and one more.
        assertTrue(((AdView) activity.findViewById(R.id.banner)).isLoading());
        assertEquals(4, adRequests());

        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A single step must request no ad.
        assertEquals(0, adRequests());

        // Four more steps reach 15005, five positions past the start, which must request exactly
        // one ad.
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adRequests());

        activity.onBackPressed();
        // Going back also requests one ad.
        assertEquals(1, adRequests());
    }
}
