// Stand-in for the ad SDK, which is not served here: only the members the app calls. It loads
// nothing from anywhere and answers on the main looper, as the real one does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    /** The stand-in serves the same ad for every unit. */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Every load succeeds: the listener set by then hears onAdLoaded once the main looper runs. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** The ad opens and is closed at once. */
    public void show() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
