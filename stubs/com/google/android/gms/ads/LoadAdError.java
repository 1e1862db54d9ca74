// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads): play-services-ads needs
// play-services-ads-api, which is not served. Why an ad failed to load; the stand-in's loads don't fail.
package com.google.android.gms.ads;

public class LoadAdError {
}
