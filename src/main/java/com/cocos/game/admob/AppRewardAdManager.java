/*
 * Keeps one rewarded ad loaded and shows it on request, reporting results to the game's script
 * layer. init starts a once-a-second timer whose ticks, run on the UI thread, count down
 * mDelaySeconds and start a load at zero, or drop an ad older than 55 minutes. show either
 * displays a fresh ad or sets mAutoShow and opens a wait overlay, so that the load callback shows
 * the ad when it arrives. Results reach script through evalString on the game thread. init must
 * run first, and each context passed in must be an AppActivity because of the casts.
 */
package com.cocos.game.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AppRewardAdManager {
    private static final String TAG = "RewardedAd";

    private String mAdUnitID = "";
    RewardedAd mRewardedAd = null;
    private Timer mTimer = new Timer();
    /**
     * True from the start of load until its callback runs, so neither the timer nor show starts a
     * second request meanwhile.
     */
    private boolean mIsLoading = false;
    /**
     * Set by show while the user waits; it tells onAdLoaded to show at once and onAdFailedToLoad
     * to report reward 0, and reset clears it.
     */
    private boolean mAutoShow = false;
    boolean mIsGetReward = false;
    private int mDelaySeconds = 30;        // 没加载成功的话，每隔多少秒加载一次
    /**
     * Load time in epoch milliseconds, or 0 after reset; ads expire once now minus this exceeds
     * 3,300,000 ms (55 × 60 × 1000).
     */
    private long mLoadTM = 0;
    private int mLoadFailedCnt = 0;

    public void wait_close(AppActivity activity){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.ZYPlatformApi.CloseWait1()");
                Log.d(TAG, "wait_close...............");
            }
        });
    }

    public void wait_loading(AppActivity activity){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.ZYPlatformApi.OpenWait1()");
                Log.d(TAG, "wait_loading...");
            }
        });
    }

    private void do_load_ad(Activity activity){
        Log.d(TAG, "show do_load_ad wait_loading 。。。。。。 ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppRewardAdManager.this.load(activity);
            }
        });
    }

    private void do_show_ad(Activity activity){
        activity.runOnUiThread(new AdShowRunnable(this, activity));
    }

    /**
     * Returns to idle: no ad, no load in flight, no pending show, no reward, and the overlay
     * closed. It leaves mDelaySeconds and mLoadFailedCnt untouched, so the retry backoff survives.
     */
    final void reset(AppActivity activity){
        mRewardedAd = null;
        mIsLoading = false;
        mAutoShow = false;
        mIsGetReward = false;
        mLoadTM = 0;
        wait_close(activity);

    }

    /**++++++++++++ 回调 start ++++++++++++**/
    public void callback_GetReward(final AppActivity activity, final boolean b_get) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                if (b_get) {
                    CocosJavascriptJavaBridge.evalString("window.ZYPlatformApi.getVideoReward(1)");
                }
                else {
                    CocosJavascriptJavaBridge.evalString("window.ZYPlatformApi.getVideoReward(0)");
                }
                Log.d(TAG, "callback_GetReward: " + b_get);
            }
        });
    }

    public void callback_PaidData(final AppActivity activity, final long valueMicros, final String param){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Locale.US keeps %d in ASCII digits, and param goes in unquoted, so JSON text
                // becomes an object literal, e.g. 25000 and {"a":1} give getPaidData(25000,
                // {"a":1}).
                String cmd = String.format(Locale.US, "window.ZYPlatformApi.getPaidData(%d, %s)", valueMicros, param);
                CocosJavascriptJavaBridge.evalString(cmd);
                Log.d(TAG, "callback_PaidData");
            }
        });
    }

    public void callback_loadADError(final AppActivity activity, final String error){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.ZYPlatformApi.getVideoReward(0)");
                Log.d(TAG, "callback_loadADError");
            }
        });
    }

    /**++++++++++++ 回调 end ++++++++++++**/

    public void init(final Context context, final String adId, int delaySeconds) {
        // delaySeconds is the countdown before the first load; the tick decrements before it
        // tests, so 3 loads on the third tick, about two seconds after init because the first tick
        // fires at once.
        mAdUnitID = adId;
        mDelaySeconds = delaySeconds;

        // Runs on the UI thread, like the load callbacks and show, so that the ad fields change on
        // one thread alone.
        final Runnable check_ad_status = new Runnable() {
            @Override
            public void run() {
                if ((mRewardedAd == null) && !mIsLoading) {
                    mDelaySeconds--;
                    if (mDelaySeconds <= 0) {
                        reset((AppActivity)context);
                        do_load_ad((Activity)context);
                        Log.d(TAG, "check_ad_status do_load_ad ...");
                    }
                    else{
                        Log.d(TAG, "check_ad_status delay seconds ... " + mDelaySeconds);
                    }
                }
                else if (mRewardedAd != null) {
                    // An ad held for more than 55 minutes is dropped; the countdown then resumes
                    // from the 6 set by onAdLoaded, so a fresh load starts about six ticks later.
                    if ((new Date()).getTime() - mLoadTM > 55 * 60 * 1000) {
                        reset((AppActivity)context);
                        Log.d(TAG, "check_ad_status reset ...");
                    }
                }
            }
        };
        // Fires at once and then every 1000 ms on the Timer's own thread, which hands each tick to
        // the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(check_ad_status);
            }
        }, 0, 1000);
    }

    public boolean isReady() {
        return mRewardedAd != null;
    }

    public void load(final Context context) {
        mIsLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, mAdUnitID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());

                // Checked before reset, which clears mAutoShow; only a caller that is waiting is
                // told about the failure.
                if (AppRewardAdManager.this.mAutoShow) {
                    callback_loadADError((AppActivity) context, loadAdError.toString());
                }

                AppRewardAdManager.this.reset((AppActivity) context);
                // Backoff by consecutive failures: failures 1 to 3 retry after 60 ticks, failures
                // 4 and 5 after 300, and the sixth and later after 900.
                mLoadFailedCnt++;
                if (mLoadFailedCnt > 5) {
                    mDelaySeconds = 900;
                }
                else if (mLoadFailedCnt > 3) {
                    mDelaySeconds = 300;
                }
                else {
                    mDelaySeconds = 60;
                }
            }

            @Override
            public void onAdLoaded(final RewardedAd rewardedAd) {
                // The mRewardedAd reference will be null until
                // an ad is loaded.
                Log.d(TAG, "Ad was loaded.");
                AppRewardAdManager.this.wait_close((AppActivity)context);
                AppRewardAdManager.this.mRewardedAd = rewardedAd;
                AppRewardAdManager.this.mIsLoading = false;
                AppRewardAdManager.this.mLoadTM = (new Date()).getTime();
                // This countdown is used once the ad is shown or expired and then reset, so the
                // next load starts about six seconds later.
                mDelaySeconds = 6;
                mLoadFailedCnt = 0;

                if (AppRewardAdManager.this.mAutoShow) {
                    do_show_ad((Activity) context);
                }
            }
        });
    };

    public void show(Activity activity) {
        if ((mRewardedAd == null) && !mIsLoading) {
            reset((AppActivity)activity);
            // Set after reset, because reset clears mAutoShow; if the two were swapped, the ad
            // would load without being shown.
            mAutoShow = true;
            wait_loading((AppActivity)activity);

            do_load_ad(activity);
            Log.d(TAG, "show do_load_ad 2 ...");
        }
        else if (mRewardedAd != null) {
            if ((new Date()).getTime() - mLoadTM > 55 * 60 * 1000) {
                reset((AppActivity) activity);
                mAutoShow = true;
                wait_loading((AppActivity)activity);

                do_load_ad(activity);
                Log.d(TAG, "show ad do_load_ad 1 ...");
            }
            else {
                do_show_ad(activity);
                Log.d(TAG, "show ad ...");
            }
        }
        else {
            // A load is already in flight, so only the pending show is marked and onAdLoaded picks
            // it up.
            mAutoShow = true;
            wait_loading((AppActivity)activity);
            Log.d(TAG, "show wait_loading ...");
        }
    }
}
