// A stand-in for the Google Mobile Ads SDK's AdListener, which no reachable registry serves; ad
// services are not rebuilt here. Only the callback that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
