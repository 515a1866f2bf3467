/*
 * Posted to the UI thread by AppRewardAdManager to show its loaded rewarded ad, after wiring the
 * full-screen, paid-event and reward listeners, which all reach back through this object's manager
 * and activity.
 */
package com.cocos.game.admob;

import android.app.Activity;

class AdShowRunnable implements Runnable {
    final AppRewardAdManager manager;
    final Activity activity;

    AdShowRunnable(AppRewardAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.mRewardedAd.setFullScreenContentCallback(new FullScreenCallback(this));
        manager.mRewardedAd.setOnPaidEventListener(new PaidEventHandler(this));
        manager.mRewardedAd.show(activity, new UserRewardListener(this));
    }
}
