/*
 * Sets the manager's reward flag when the user earns the reward during a show; FullScreenCallback
 * reads that flag at dismissal to report reward 1 or 0, and reset clears it.
 */
package com.cocos.game.admob;

import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class UserRewardListener implements OnUserEarnedRewardListener {
    final AdShowRunnable runnable;

    UserRewardListener(AdShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Handle the reward.
        Log.d("RewardedAd", "The user earned the reward.");
        int rewardAmount = rewardItem.getAmount();
        String rewardType = rewardItem.getType();
        runnable.manager.mIsGetReward = true;
    }
}
