/*
 * Application class that, at process start, activates AppMetrica analytics with automatic activity
 * tracking, but only when the appmetrica_key string resource is non-empty.
 */
package com.gallavik.wallpapers;

import android.support.multidex.MultiDexApplication;

import com.lorravik.NewTopThemesVolkswagenGolfGTI2018.R;
import com.yandex.metrica.YandexMetrica;

public class AppMobile extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if (!getString(R.string.appmetrica_key).isEmpty()) {
            YandexMetrica.activate(getApplicationContext(), getString(R.string.appmetrica_key));
            YandexMetrica.enableActivityAutoTracking(this);
        }
    }
}
