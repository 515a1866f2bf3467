/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members that this project
 * calls.
 */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {

    private final String adSourceName;
    private final String adSourceId;

    public AdapterResponseInfo(String adSourceName, String adSourceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceId() {
        return adSourceId;
    }
}
