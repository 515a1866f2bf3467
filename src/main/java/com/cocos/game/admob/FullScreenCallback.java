package com.cocos.game.admob;

import android.util.Log;

import com.cocos.game.AppActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Callbacks for one display of the manager's current ad.
 */
class FullScreenCallback extends FullScreenContentCallback {
    final AdShowRunnable runnable;

    FullScreenCallback(AdShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.d("RewardedAd", "Ad was clicked.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.d("RewardedAd", "Ad dismissed fullscreen content.");
        // UserRewardListener sets mIsGetReward during the show. The game is told only here, once,
        // after the ad closes.
        if (runnable.manager.mIsGetReward) {
            runnable.manager.callback_GetReward((AppActivity) runnable.activity, true);
        }
        else {
            runnable.manager.callback_GetReward((AppActivity) runnable.activity, false);
        }
        // Dropping the used ad lets the timer load a new one after mDelaySeconds.
        runnable.manager.reset((AppActivity) runnable.activity);
        // Set the mRewardedAd reference to null so you don't show the ad a second time.
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Log.e("RewardedAd", "Ad failed to show fullscreen content.");
        // No reset here, so the ad stays held and can be shown again.
        runnable.manager.callback_GetReward((AppActivity) runnable.activity, false);
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d("RewardedAd", "Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d("RewardedAd", "Ad showed fullscreen content.");
    }
}
