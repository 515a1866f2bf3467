/*
 * Starts the game's platform services when the activity is created: Firebase first, then ads,
 * billing, analytics and GAIDTracker's fetches. On destroy, it shuts billing down before the
 * activity's own teardown.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

/**
 * The launcher activity: sets the game's platform parts going.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        AdManage.getInstance().init(this);
        BillingManager.initializeBillingClient(this);
        AnalyticsHelper.initInstance(this);
        GAIDTracker.fetchGAID(this);
        GAIDTracker.fetchInstallReferrer(this);
        GAIDTracker.fetchInstalltionID();
        // The launch Intent is passed as it is. AppActivityTest expects getUTMParam to return the
        // whole data URI afterwards.
        GAIDTracker.parseUTMParam(getIntent());
    }

    @Override
    protected void onDestroy() {
        new BillingManager().destroy();
        super.onDestroy();
    }
}
