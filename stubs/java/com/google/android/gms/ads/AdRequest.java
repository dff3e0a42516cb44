/*
 * Stand-in for the ad service's request: ad services are not rebuilt here.
 * It carries nothing; AdView's stand-in shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
