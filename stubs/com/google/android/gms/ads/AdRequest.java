// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): play-services-ads needs
// play-services-ads-api, which is not served. There is no ad server here; a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
