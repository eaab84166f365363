// Stand-in for the ad SDK, which is not served here: only the members the app calls. It loads
// nothing from anywhere and answers on the main looper, as the real one does.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
