// A stand-in for the Google Mobile Ads SDK's AdRequest, which no reachable registry serves; ad
// services are not rebuilt here. A request carries nothing.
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
