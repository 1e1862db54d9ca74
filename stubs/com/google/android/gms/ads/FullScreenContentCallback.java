// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads):
// play-services-ads needs play-services-ads-api, which is not served. Told when a full-screen ad
// shows and closes.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
