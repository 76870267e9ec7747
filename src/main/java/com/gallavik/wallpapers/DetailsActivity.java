/*
 * Pager viewer for the asset images whose names arrive in the intent, opened at the given
 * imageIndex. The adapter repeats the list many times, so every action first maps the pager's
 * current item back to a list index with a modulo and then opens that asset. The button and menu
 * let the user set the image as wallpaper scaled to the screen height, crop it in CropActivity, or
 * save it to the gallery. They can also share it as JPEG, or start or stop WallpaperService with
 * an interval in seconds. Page changes feed showCountAd, and back presses request an interstitial.
 */
package com.gallavik.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DetailsActivity extends BaseAdActitvity {

    WrapContentViewPager pager;
    PagerAdapter pagerAdapter;
    /**
     * Starts as the intent's value and is overwritten with the current list index by each action,
     * so startChangeWallpaper, which does not recompute it, sends the index from the last action
     * or the starting one.
     */
    private int imageIndex;
    /**
     * Must be non-null and non-empty: its size is an integer modulus and the adapter's page count,
     * and zero would throw ArithmeticException on the modulo.
     */
    private ArrayList<String> imageNamesList;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_details);

        // Read before the adapter is built, because the adapter's imagesCount initialiser calls
        // size() on this list at construction.
        imageNamesList = getIntent().getStringArrayListExtra("imageNamesList");

        imageIndex = getIntent().getIntExtra("imageIndex", 0);

        Button setWlpBtn = findViewById(R.id.setWlpBtn);

        setWlpBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                WallpaperManager wllpMgr = WallpaperManager.getInstance(getApplicationContext());

                try {
                    // With 5 images, pager item 25,003 gives 25,003 % 5 = 3, the fourth name in
                    // the list.
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    String imgName = imageNamesList.get(imageIndex);
                    InputStream istr = getAssets().open(imgName);
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;

                    int h = bitmap.getHeight();
                    int w = bitmap.getWidth();
                    int scaled_h = height;
                    // Keeps the aspect ratio at screen height: a 1080×1920 asset on a
                    // 2160-pixel-tall screen gives 2160 * 1080 / 1920 = 1215 pixels wide.
                    int scaled_w = (int) (((float) scaled_h * w) / h);

                    Bitmap bg = Bitmap.createScaledBitmap(bitmap, scaled_w, scaled_h, false);
                    wllpMgr.setWallpaperOffsetSteps(1, 1);
                    wllpMgr.suggestDesiredDimensions(scaled_w, scaled_h);
                    wllpMgr.setBitmap(bg);

                } catch (IOException e) {
                    // Asset and wallpaper errors are only logged.
                    e.printStackTrace();
                }
            }
        });

        Button cropButton = findViewById(R.id.cropButton);
        cropButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DetailsActivity.this, CropActivity.class);
                imageIndex = pager.getCurrentItem() % imageNamesList.size();
                // CropActivity opens this value from assets as its "title" extra.
                intent.putExtra("title", imageNamesList.get(imageIndex));
                startActivity(intent);
            }
        });


        // Assigned after the click listeners are attached; they read pager only when tapped, by
        // which point it is set.
        pager = findViewById(R.id.viewPager);
        pagerAdapter = new MyFragmentPageAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Receives the absolute pager position, not the list index, so the periodShow rule
                // in showCountAd counts over the repeated pages.
                showCountAd(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Start in the middle of the looped pages so the user can swipe both ways
        pager.setCurrentItem(imageIndex + (imageNamesList.size() * MyFragmentPageAdapter.LOOPS_COUNT / 2));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_activity_menu, menu);
        return true;
    }

    private void startChangeWallpaper(int timeSpanInSeconds) {
        Intent service = new Intent(this, WallpaperService.class);
        // Sends the whole list, the stored imageIndex and the interval in seconds as extras for
        // WallpaperService.
        service.putExtra("imageNamesList", imageNamesList);
        service.putExtra("imageIndex", imageIndex);
        service.putExtra("intervalSeconds", timeSpanInSeconds);

        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stopping first asks the system to end any running instance, so the service is started
        // afresh with these extras instead of only receiving a new start command.
        stopService(service);
        startService(service);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_saveToGallery:
                // Without write permission the tap only asks for it; the image is saved on a tap
                // once it is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;
                }
                try {
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    String imgName = imageNamesList.get(imageIndex);
                    InputStream istr = getAssets().open(imgName);
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    // Stores the decoded asset, not a crop, with title and description "1234"; the
                    // returned URI is not kept.
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "1234", "1234");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            // Repeats the wallpaper button's steps: modulo index, asset decode, scale to screen
            // height, then setBitmap.
            case R.id.menu_setWallpaper:
                try {
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    String imgName = imageNamesList.get(imageIndex);
                    InputStream istr = getAssets().open(imgName);
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;

                    int h = bitmap.getHeight();
                    int w = bitmap.getWidth();
                    int scaled_h = height;
                    int scaled_w = (int) (((float) scaled_h * w) / h);

                    Bitmap bg = Bitmap.createScaledBitmap(bitmap, scaled_w, scaled_h, false);
                    myWallpaperManager.setWallpaperOffsetSteps(1, 1);
                    myWallpaperManager.suggestDesiredDimensions(scaled_w, scaled_h);
                    myWallpaperManager.setBitmap(bg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_shareImage:
                // As with saving, sharing runs only when write permission is already granted;
                // without it the tap only asks for permission.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                } else
                    try {
                        imageIndex = pager.getCurrentItem() % imageNamesList.size();
                        String imgName = imageNamesList.get(imageIndex);
                        InputStream istr = getAssets().open(imgName);
                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "title");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // Creates an empty JPEG row in external MediaStore; the bitmap is then
                        // written to its URI at quality 100, and that URI is what the chooser
                        // shares.
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        try {
                            OutputStream outstream = getContentResolver().openOutputStream(uri);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                            outstream.close();

                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(share, "Share Image"));
                        } catch (Exception e) {
                            // Write or chooser failures are only printed; the row inserted above
                            // stays in MediaStore.
                            System.err.println(e.toString());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Returns true whether the share ran or permission was only requested.
                return true;
            case R.id.menu_MoreWallpapers:
                menuMoreApp();
                return true;
            case R.id.menu_changePicture1:
                // Intervals are in seconds: 30 s, 60 s, then 300 s (5 min) and 1800 s (30 min)
                // below.
                startChangeWallpaper(30);
                return true;
            case R.id.menu_changePicture2:
                startChangeWallpaper(60);
                return true;
            case R.id.menu_changePicture3:
                startChangeWallpaper(300);
                return true;
            case R.id.menu_changePicture4:
                startChangeWallpaper(1800);
                return true;
            case R.id.menu_changePicture5:
                startChangeWallpaper(3600);
                return true;
            case R.id.menu_changePicture6:
                // 3600 * 5 = 18,000 seconds, five hours; the next item uses 3600 * 24 = 86,400
                // seconds, one day.
                startChangeWallpaper(3600 * 5);
                return true;
            case R.id.menu_changePicture7:
                startChangeWallpaper(3600 * 24);
                return true;
            case R.id.menu_noChangePicture:
                // No extras are needed to stop it; the intent only has to name WallpaperService.
                Intent service = new Intent(this, WallpaperService.class);
                stopService(service);
                return true;
        }

        // Only ids matched by no case reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Requests an interstitial load and finishes at once; the listener shows the ad if loading
        // completes.
        showBackAd();
        super.onBackPressed();
    }

    // Repeats the image list LOOPS_COUNT times to emulate endless swiping
    private class MyFragmentPageAdapter extends FragmentPagerAdapter {
        /**
         * With 5 images there are 50,000 pages, and onCreate opens at imageIndex + 5 * 10,000 / 2
         * = imageIndex + 25,000, which the modulo maps back to imageIndex.
         */
        public static final int LOOPS_COUNT = 10000;
        /**
         * Captured once from the outer list, so later changes to that list do not alter the count.
         */
        private int imagesCount = imageNamesList.size();

        public MyFragmentPageAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page 25,002 with 5 images maps to list entry 2, so each image recurs every
            // imagesCount positions.
            int position = i % imagesCount;
            RelativeLayout rl = findViewById(R.id.detailsActivityLayout);
            // Each page fragment gets its asset name and the activity's root layout.
            return PageFragment.newInstance(imageNamesList.get(position), rl);
        }

        @Override
        public int getCount() {
            return imagesCount * LOOPS_COUNT;
        }
    }
}
