/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members that this project
 * calls.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras = new Bundle();

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
