/*
 * Turns a paid event from the showing rewarded ad into a JSON string holding the value in micros,
 * the currency code, the precision type, the ad source name and the ad unit id, then hands it with
 * the micros to the manager's callback_PaidData for the script layer. The ad and its response info
 * are read from the manager, not from the event.
 */
package com.cocos.game.admob;

import android.os.Bundle;

import com.cocos.game.AppActivity;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import org.json.JSONObject;

import java.util.Locale;

class PaidEventHandler implements OnPaidEventListener {
    final AdShowRunnable runnable;

    PaidEventHandler(AdShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precision = adValue.getPrecisionType();

        // The manager must still hold the ad when the event arrives, since mRewardedAd is
        // dereferenced here.
        String adUnitId = runnable.manager.mRewardedAd.getAdUnitId();
        String adSourceName = "";
        String adSourceId = "";
        String adSourceInstanceName = "";
        String adSourceInstanceId = "";
        ResponseInfo responseInfo = runnable.manager.mRewardedAd.getResponseInfo();
        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (loadedAdapterResponseInfo != null) {
            adSourceName = loadedAdapterResponseInfo.getAdSourceName();
            adSourceId = loadedAdapterResponseInfo.getAdSourceId();
            adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
            adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
            Bundle bundle = runnable.manager.mRewardedAd.getResponseInfo().getResponseExtras();
            String mediation_group_name = bundle.getString("mediation_group_name");
            String mediation_ab_test_name = bundle.getString("mediation_ab_test_name");
            String mediation_ab_test_variant = bundle.getString("mediation_ab_test_variant");
        }
        // Without loaded adapter info the source name stays empty and quote yields "", e.g.
        // {"valueMicros":25000,"currencyCode":"USD","precision":1,"adSourceName":"",...}; quote
        // also escapes any quotes inside a name.
        String strExtra = "{\"valueMicros\":%d,\"currencyCode\":\"%s\",\"precision\":%d,\"adSourceName\":%s,\"adUnitId\":\"%s\"}";
        strExtra = String.format(Locale.US, strExtra, valueMicros, currencyCode, precision, JSONObject.quote(adSourceName), adUnitId);
        runnable.manager.callback_PaidData((AppActivity)runnable.activity, valueMicros, strExtra);
    }
}
