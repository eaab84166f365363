/*
 * Shows the splash screen, tinted by the stored theme, and chooses what happens next from a
 * first-run flag in shared preferences. On the first launch it starts the radio download for the
 * configured region and hands the response to SplashCallback. On later launches it initializes
 * Mobile Ads and loads an interstitial; every ad outcome except opening and clicking leads to
 * MainActivity. RadioDao is opened here before the theme read, since getTheme needs the database
 * open.
 */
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
import app.network.ApiClient;
import app.network.RadioApi;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashActivity extends AppCompatActivity {

    public RadioDao radioDao;
    public InterstitialAd interstitialAd;
    public ConstraintLayout backgroundLayout;


    /**
     * Runs loadRegion on the AsyncTask background thread, passing the enclosing activity.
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
        // A color of 0 leaves the layout's own background; otherwise secondaryColor, stored as
        // color_mr_tema in TEMAS, is applied.
        if(theme.color != 0){
            backgroundLayout.setBackgroundResource(theme.secondaryColor);
        }
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // A missing preference counts as the first run, so a fresh install takes the download
        // branch.
        if (prefs.getBoolean("my_first_time", true)) {

            SplashActivity.LoadRegionTask loadRegion = new SplashActivity.LoadRegionTask();
            loadRegion.execute("");
            // commit writes the flag synchronously right after the task starts, not when it
            // finishes, so the next launch takes the ad branch whatever the download's result.
            prefs.edit().putBoolean("my_first_time", false).commit();
        } else {
            OnInitializationCompleteListener listener =
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) { }
                    };
            MobileAds.initialize(this, listener);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int codigoError) {
                    // With no ad to show, MainActivity opens as it does once an ad is closed.
                    onAdClosed();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad as soon as it is ready and hides the splash background behind
                    // it.
                    interstitialAd.show();
                    backgroundLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    // Both onAdLeftApplication and onAdClosed open MainActivity and finish, so the splash closes on either
                    // callback.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdClicked() {

                }
            });
        }
    }

    /**
     * Builds a RadioApi from ApiClient and enqueues an asynchronous request for the region id
     * stored in the string resources; SplashCallback receives the response or the failure.
     */
    public static void loadRegion(final SplashActivity splashActivity) {
        ApiClient.getClient(splashActivity).create(RadioApi.class)
                .getRadios(splashActivity.getResources().getString(R.string.id_region))
                .enqueue(new SplashCallback(splashActivity));
    }
}
