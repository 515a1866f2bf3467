/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members that this project
 * calls.
 */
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
