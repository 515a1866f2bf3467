/*
 * Tests the rewarded-ad flow as the game's scripts see it. A shown ad opens and closes the wait,
 * reports its paid event, then answers getVideoReward(1). A failed load while waiting answers
 * getVideoReward(0) and logs a 59-second retry delay. A dismissal without an earned reward answers
 * 0.
 */
package com.cocos.game.admob;

import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.logged;
import static com.cocos.game.AppActivityTest.runMainLooperUntil;
import static com.cocos.game.AppActivityTest.scripts;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AdManage;
import com.cocos.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRewardAdManagerTest {

    private static final String GET_REWARD = "window.ZYPlatformApi.getVideoReward(1)";
    private static final String NO_REWARD = "window.ZYPlatformApi.getVideoReward(0)";

    /** Whether each expected part stands, in this order, in a script of the list. */
    private static boolean inOrder(List<String> scripts, String... parts) {
        int next = 0;
        for (String script : scripts) {
            if (next < parts.length && script.contains(parts[next])) {
                next++;
            }
        }
        return next == parts.length;
    }

    @Test
    public void rewardVideoTwiceInARowRewardsEachTime() throws InterruptedException {
        launch(null);
        // The paid-event script for each shown ad must name this ad unit.
        String paidForTheAd = "\"adUnitId\":\"YOUR_REWARDED_AD_UNIT_ID_2\"";

        AdManage.showRewardVideoAd();
        runMainLooperUntil(() -> scripts().contains(GET_REWARD));
        AdManage.showRewardVideoAd();
        // Counts occurrences rather than using contains, because the first reward is already in
        // the list.
        runMainLooperUntil(() -> Collections.frequency(scripts(), GET_REWARD) == 2);

        assertTrue(scripts().toString(), inOrder(scripts(), "OpenWait1()", "CloseWait1()", paidForTheAd, GET_REWARD,
                "OpenWait1()", "CloseWait1()", paidForTheAd, GET_REWARD));
    }

    @Test
    public void failedLoadWhileWaitingAnswersNoRewardAndBacksOff() throws InterruptedException {
        AppActivity activity = launch(null);
        AppRewardAdManager manager = new AppRewardAdManager();
        // An empty ad unit id makes every load fail with the ad classes used here. The 35 passed
        // to init is what the test expects to become the logged 59-second delay.
        manager.init(activity, "", 35);

        manager.show(activity);
        // The test waits for both the no-reward answer and the backed-off delay, since they arrive
        // separately.
        runMainLooperUntil(() -> scripts().contains(NO_REWARD)
                && logged("RewardedAd").contains("check_ad_status delay seconds ... 59"));

        assertTrue(inOrder(scripts(), "OpenWait1()", NO_REWARD));
        assertTrue(logged("RewardedAd").contains("check_ad_status delay seconds ... 59"));
    }

    @Test
    public void rewardNotEarnedAnswersNoReward() throws InterruptedException {
        AppActivity activity = launch(null);

        // A dismissal delivered straight to the callback, with no earned reward reported to this
        // AdShowRunnable, must answer 0.
        new FullScreenCallback(new AdShowRunnable(new AppRewardAdManager(), activity)).onAdDismissedFullScreenContent();
        runMainLooperUntil(() -> scripts().contains(NO_REWARD));

        assertTrue(scripts().contains(NO_REWARD));
    }
}
