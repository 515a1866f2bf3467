/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members that this project
 * calls.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
