/*
 * Abstract base activity: subclasses implement the two ad hooks, showCountAd calls showAd on page
 * positions divisible by periodShow, and menuMoreApp opens a Play Store search for the publisher
 * in the AccountName resource.
 */
package com.gallavik.wallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;

public abstract class BaseActivityMain extends AppCompatActivity {
    protected static final boolean DEVELOPER_MODE = true;
    protected static int mCountRun = 0;
    public static final int MAX_COUNT = 0;
    private int mCountItemShow;
    private int periodShow = 5;

    public BaseActivityMain() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountItemShow = 0;
    }

    public abstract void showBackAd();

    public abstract void showAd();

    public void showCountAd(int position) {
        mCountItemShow++;
        // With periodShow 5, position 10 gives 10 % 5 == 0 and showAd runs; position 7 gives 2 and
        // nothing happens.
        if (position % periodShow == 0) {
            showAd();
        }
    }

    protected void menuMoreApp() {
        String playUrl = "market://search?q=pub:" + getString(R.string.AccountName);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl));
        startActivity(browserIntent);
    }

}
