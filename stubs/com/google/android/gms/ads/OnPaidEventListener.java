/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members that this project
 * calls.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue adValue);
}
