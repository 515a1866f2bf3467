/*
 * Shows rewarded video ads for game scripts through a lazily created singleton. init keeps the
 * activity and sets up two reward ad managers, each with its own unit ID. showRewardVideoAd then
 * posts to the UI thread and shows the first manager's ad when it reports ready, otherwise the
 * second's. init must be called before showRewardVideoAd, which reads the stored activity.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.Log;

import com.cocos.game.admob.AppRewardAdManager;

public class AdManage {

    public static final String TAG = "ADManage";
    private static AdManage mInstace;
    private AppActivity mainActive = null;

    public static AdManage getInstance() {
        if (mInstace == null) {
            mInstace = new AdManage();
        }
        return mInstace;
    }

    public static final String AD_OPEN_ID = "";
    private static final String AD_UNIT_ID = "";
    private static final String AD_BANNER_UNIT_ID = "";
    private static final String AD_VIDEO_ID2 = "YOUR_REWARDED_AD_UNIT_ID_2";
    private static final String AD_VIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID_1";

    private AppRewardAdManager mReward1 = new AppRewardAdManager();
    private AppRewardAdManager mReward2 = new AppRewardAdManager();

    public void init(Activity context) {
        // The cast means only an AppActivity is accepted; any other Activity throws
        // ClassCastException here.
        mainActive = (AppActivity)context;

        mReward1.init(context, AD_VIDEO_ID, 35);
        mReward2.init(context, AD_VIDEO_ID2, 25);
    }

    // 展示激励视频
    public static void showRewardVideoAd() {
        getInstance();
        Log.d(TAG, "jsb调用激励视频");
        // Scripts call from the game thread; the ad managers' fields are changed on the UI thread.
        AdManage.getInstance().mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(AdManage.getInstance().mReward1.isReady())
                    AdManage.getInstance().mReward1.show(AdManage.getInstance().mainActive);
                else
                    AdManage.getInstance().mReward2.show(AdManage.getInstance().mainActive);
            }
        });
    }
}
