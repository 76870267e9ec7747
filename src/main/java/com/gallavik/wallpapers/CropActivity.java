/*
 * Crop screen: onCreate opens the asset named by the "title" extra, shows it in a CropImageView
 * and wires two buttons. The options menu repeats the buttons' actions and adds sharing and a link
 * to more apps. Setting a wallpaper scales the current crop to the display height, keeping its
 * aspect ratio, before handing it to WallpaperManager. Saving and sharing go ahead only when
 * write-storage permission is already granted; otherwise they just request it. Back presses
 * request an interstitial through the inherited ad layer before finishing.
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
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends BaseAdActitvity {
    CropImageView cropImageView;
    /**
     * Lets the anonymous click listeners pass the activity as a Context; set in onCreate before
     * they are attached.
     */
    CropActivity _cropActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop);
        _cropActivity = this;

        // The extra must be a file path inside the APK's assets, as DetailsActivity passes it.
        String title = getIntent().getStringExtra("title");
        Bitmap bitmap;

        try {
            InputStream inputStream = getAssets().open(title);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e1) {
            // If the asset cannot be opened, onCreate returns here, leaving the crop view empty
            // and neither button with a listener.
            return;
        }
        this.cropImageView = findViewById(R.id.CropImageView);
        this.cropImageView.setImageBitmap(bitmap);
        final Button wallpaperButton = findViewById(R.id.wallpaperButton2);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cropped afresh on every tap, so it reflects the crop rectangle at that moment.
                Bitmap croppedImage = cropImageView.getCroppedImage();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                int h = croppedImage.getHeight();
                int w = croppedImage.getWidth();
                int scaled_h = height;
                // Height is fixed to the screen and width follows the crop's ratio: a 600×400 crop
                // on a 1920-pixel-tall screen gives 1920 * 600 / 400 = 2880; the float cast keeps
                // the fraction until the final truncation.
                int scaled_w = (int) (((float) scaled_h * w) / h);

                Bitmap bg = Bitmap.createScaledBitmap(croppedImage, scaled_w, scaled_h, false);
                wallpaperManager.setWallpaperOffsetSteps(1, 1);
                // Suggests a wallpaper size equal to the scaled bitmap passed to setBitmap just
                // below.
                wallpaperManager.suggestDesiredDimensions(scaled_w, scaled_h);
                try {
                    wallpaperManager.setBitmap(bg);
                } catch (IOException e) {
                    // A failed setBitmap is only logged; the user gets no message.
                    e.printStackTrace();
                }
            }
        });

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without write permission the tap only asks for it; the crop is saved on a tap
                // once it is granted.
                if (ContextCompat.checkSelfPermission(_cropActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(_cropActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return;
                }

                Bitmap croppedImage = cropImageView.getCroppedImage();
                // insertImage stores the crop with title and description both "1234" and returns
                // its URI, which is not kept.
                MediaStore.Images.Media.insertImage(getContentResolver(), croppedImage, "1234", "1234");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_activity_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // Same flow as the save button: without permission it is only asked for.
            case R.id.menu_saveToGallery:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;
                }
                Bitmap croppedImage = cropImageView.getCroppedImage();
                MediaStore.Images.Media.insertImage(getContentResolver(), croppedImage, "1234", "1234");
                return true;
            case R.id.menu_setWallpaper:
                // croppedImage here is the variable declared in the save case; a switch body is
                // one scope, so it is reused rather than redeclared.
                croppedImage = cropImageView.getCroppedImage();  //get crop image
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;

                int h = croppedImage.getHeight();
                int w = croppedImage.getWidth();
                int scaled_h = height;
                // Same aspect-preserving scale as the wallpaper button, e.g. a 1000×1000 crop on a
                // 2400-pixel-tall screen becomes 2400×2400.
                int scaled_w = (int) (((float) scaled_h * w) / h);

                Bitmap bg = Bitmap.createScaledBitmap(croppedImage, scaled_w, scaled_h, false);

                myWallpaperManager.setWallpaperOffsetSteps(1, 1);
                myWallpaperManager.suggestDesiredDimensions(scaled_w, scaled_h);
                try {
                    myWallpaperManager.setBitmap(bg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            // Without write permission it is only asked for. With it, an empty MediaStore row is
            // created first; the JPEG is then written at quality 100 to its URI, and that URI is
            // shared.
            case R.id.menu_shareImage:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    // Unlike the other cases, break falls through to super.onOptionsItemSelected,
                    // whose result is returned.
                    break;
                }
                try {
                    croppedImage = cropImageView.getCroppedImage();

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "title");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);

                    try {
                        OutputStream outstream = getContentResolver().openOutputStream(uri);
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                        outstream.close();

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share Image"));
                    } catch (Exception e) {
                        // Write or chooser failures are only printed; the MediaStore row inserted
                        // above is left in place.
                        System.err.println(e.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_MoreWallpapers:
                menuMoreApp();
                return true;
            default:
                break;
        }
        // Reached by the share case and by unknown items, which the superclass handles.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Requests an interstitial load and finishes at once; the listener shows the ad only when
        // loading completes.
        showBackAd();
        super.onBackPressed();
    }
}
