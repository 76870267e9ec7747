/*
 * Builds the asset path of every image under wallpapers and starts DetailsActivity on them at
 * index zero. It then finishes itself, so going back does not return to an empty launcher screen.
 */
package com.gallavik.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher: opens DetailsActivity on the wallpapers shipped in assets/wallpapers, from the first.
 */
public class MainActivity extends Activity {
    private static final String WALLPAPERS_DIR = "wallpapers";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> imageNamesList = new ArrayList<>();
        try {
            for (String name : getAssets().list(WALLPAPERS_DIR)) {
                // The folder prefix lets each name open straight from the asset root, as
                // PageFragment opens it.
                imageNamesList.add(WALLPAPERS_DIR + "/" + name);
            }
        } catch (IOException e) {
            // If listing fails, DetailsActivity is still started, with an empty list.
            e.printStackTrace();
        }
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putStringArrayListExtra("imageNamesList", imageNamesList);
        intent.putExtra("imageIndex", 0);
        startActivity(intent);
        finish();
    }
}
