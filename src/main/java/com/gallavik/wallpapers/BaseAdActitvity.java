/*
 * Ad layer extended by CropActivity and DetailsActivity. onCreate initialises Mobile Ads, builds
 * one interstitial whose listener shows it whenever a load completes, and then requests the first
 * load. showAd and showBackAd only request further loads, so the ad is always shown later, in the
 * listener. onResume loads the banner found by R.id.banner, so every subclass layout must contain
 * that view. While isShowResume is still true, onResume also makes one more interstitial request.
 */
package com.gallavik.wallpapers;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class BaseAdActitvity extends BaseActivityMain {
    /**
     * Cleared by the first onResume, or in onCreate if an interstitial happens to be loaded
     * already; later resumes then only reload the banner.
     */
    public boolean isShowResume = true;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private AdListner mAdListner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, getString(R.string.admob_app_key));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_key));
        mAdListner = new AdListner(mInterstitialAd);
        mInterstitialAd.setAdListener(mAdListner);
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .build());

        // loadAd works asynchronously, so straight after the request isLoaded() is normally false
        // and this branch just logs.
        if (mInterstitialAd.isLoaded() && isShowResume) {
            mInterstitialAd.show();
            isShowResume = false;
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);

    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (isShowResume) {
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .build());
            isShowResume = false;
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showBackAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    @Override
    public void showAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    // Shows the interstitial as soon as it has finished loading
    private static class AdListner extends AdListener {
        private final InterstitialAd interstial;

        public AdListner(InterstitialAd ad) {
            this.interstial = ad;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Runs for every completed load, including the one started in onCreate.
            this.interstial.show();
        }
    }
}
