package com.daldebex.radiosdelariojaargentina;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.radio.SplashCallback;
import app.database.RadioDao;
import app.model.Theme;
import app.network.RadioApi;

import b.b.k.h;

import c.b.b.a.a.d_2;
import c.b.b.a.a.i;
import c.b.b.a.e.a.mb2;

public class SplashActivity extends h {

    public RadioDao radioDao;
    public i interstitialAd;
    public ConstraintLayout backgroundLayout;


    /**
     * Runs loadRegion off the main thread; the result string is always null.
     */
    public class LoadRegionTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            loadRegion(SplashActivity.this);
            return null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        backgroundLayout = findViewById(R.id.splash_fondo);
        radioDao = new RadioDao(this);
        radioDao.open();
        Theme theme = radioDao.getTheme();
        // Only a nonzero color changes the background, and the background then uses
        // secondaryColor, not color.
        if(theme.color != 0){
            backgroundLayout.setBackgroundResource(theme.secondaryColor);
        }
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // On first launch only the radio load runs; the ad branch runs on every later launch.
        if (prefs.getBoolean("my_first_time", true)) {

            SplashActivity.LoadRegionTask loadRegion = new SplashActivity.LoadRegionTask();
            loadRegion.execute("");
            // The flag is cleared right after the task starts, so a first load that fails is not
            // retried on the next launch.
            prefs.edit().putBoolean("my_first_time", false).commit();
        } else {
            c.b.b.a.a.u.c_2 listener =
                    new c.b.b.a.a.u.c_2() {
                        @Override
                        public void a(c.b.b.a.a.u.b_2 initializationStatus) { }
                    };
            mb2.a().a(this, null, listener);
            interstitialAd = new i(this);
            interstitialAd.a(getResources().getString(R.string.interstitial_id));
            d_2 adRequest = new d_2.a_2().a();
            interstitialAd.a(adRequest);
            interstitialAd.a(new c.b.b.a.a.b_2() {
                @Override
                public void a(int codigoError) {
                }

                @Override
                public void c() {
                }

                @Override
                public void d() {
                    interstitialAd.a();
                    backgroundLayout.setVisibility(View.GONE);
                }

                @Override
                public void k() {
                    // Both k and a open MainActivity and finish, so the splash closes on either
                    // callback.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void a() {

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void e() {

                }
            });
        }
    }

    /**
     * Static and given the activity so LoadRegionTask can call it; the region id comes from the
     * id_region string resource.
     */
    public static void loadRegion(final SplashActivity splashActivity) {
        c.b.b.b.f0.h.a(splashActivity).a(RadioApi.class)
                .a(splashActivity.getResources().getString(R.string.id_region))
                .a(new SplashCallback(splashActivity));
    }
}
