/*
 * Gathers attribution identifiers into static caches and also saves each one in a single private
 * SharedPreferences file: the advertising ID, the Play install referrer, the Firebase installation
 * ID and the launch intent's data URI. The fetch methods work asynchronously, on an executor, a
 * service connection or a Task listener, and on success they write both the cache and the stored
 * copy. The getters return the cache and, when it is null, fall back to the stored value. Every
 * method that touches preferences reads mainContext, which only fetchGAID sets, so fetchGAID with
 * a non-null context must be called first.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * GAIDTracker 为广告追踪和归因提供支持：
 * 1. 获取 Google 广告 ID (GAID)
 * 2. 获取 Google Play Install Referrer
 * 3. 将归因数据缓存并保存到 SharedPreferences
 */
public class GAIDTracker {

    private static final String TAG = "AdTracking-GAID";

    /**
     * Null means not yet known; each getter then tries SharedPreferences.
     */
    private static String cachedGAID = null;
    private static String cachedUTM = null;
    private static String cacheInstallReferrer = null;
    private static String installtionID = null;

    // SharedPreferences 名称
    private static final String PREFERENCENAME = "KJPFL_Preference";


    private static Context mainContext;

    /**
     * 清除所有缓存数据
     * 注意：调用此方法不会清除存储在 SharedPreferences 中的持久化数据
     */
    public static void clearCache() {
        // After clearing, each getter reloads its value from SharedPreferences on its next call.
        cachedGAID = null;
        cachedUTM = null;
        installtionID = null;
        cacheInstallReferrer = null;
    }

    public static Future<?> fetchGAID(Context context) {

        // context must still be non-null whenever no GAID is cached, because the task below calls
        // its getApplicationContext.
        if(context != null) {
            mainContext = context;
        }

        // Returns null rather than a Future when the ID is already cached, so callers must check
        // for null before waiting on the result.
        if (cachedGAID != null) {
            Log.d(TAG, "GAID获取成功，用于广告追踪: " + cachedGAID);
            return null;
        }

        // Each call makes its own single-thread executor, shut down in finally;
        // getAdvertisingIdInfo blocks and must not run on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        return executor.submit(() -> {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // Up to three attempts, sleeping one second after each null result, including the
                // third, so a run that never gets an ID spends about three seconds sleeping.
                for (int i = 0; i < 3 && adInfo == null; i++) {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (adInfo == null) {
                        Thread.sleep(1000); // 等待1秒后重试
                    }
                }
                if (adInfo != null) {
                    String gaid = adInfo.getId();
                    boolean isLimitTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    // The ID is cached even when tracking is limited, but then it is not saved, so
                    // it is gone after clearCache or a restart.
                    cachedGAID = gaid;
                    Log.d(TAG, "GAID获取成功，用于广告追踪: " + gaid + ", 广告跟踪限制: " + isLimitTrackingEnabled);


                    if (!isLimitTrackingEnabled) {

                        SharedPreferences.Editor edit = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).edit();


                        edit.putString("GAID", cachedGAID);
                        // commit blocks until the write finishes, and here that happens on the
                        // executor thread.
                        edit.commit();
                    }
                } else {
                    Log.d(TAG, "获取到的广告ID信息为空");
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e(TAG, "Google Play服务不可用，无法获取GAID（广告投放依赖此服务）", e);
            } catch (GooglePlayServicesRepairableException e) {
                Log.e(TAG, "Google Play服务需要修复，影响广告追踪", e);
            } catch (IOException e) {
                Log.e(TAG, "网络或I/O错误，GAID获取失败（广告归因可能受影响）", e);
            } catch (Exception e) {
                // Also catches InterruptedException from the sleep; the task then ends without a
                // GAID.
                Log.e(TAG, "GAID获取失败，广告投放追踪可能不准确", e);
            }
            finally {
                executor.shutdown();
            }
        });
    }

    /**
     * 获取Google Play Install Referrer
     */
    public static void fetchInstallReferrer(Context context) {

        // The cache is filled only by an earlier fetch or by getInstallReferrer loading the stored
        // value; otherwise the referrer service is queried again.
        if (cacheInstallReferrer != null) {
            Log.d(TAG, "install referrer: " + cacheInstallReferrer);
            return;
        }

        InstallReferrerClient referrerClient;
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        // The result arrives later in the listener; this method returns before it.
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                Log.e(TAG, "responseCode :" + responseCode);

                // Other response codes skip reading the details but still reach the code that
                // closes the connection.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                        Log.e(TAG, "referrerUrl :" + referrerUrl);
                        Log.e(TAG, "referrerClickTime :" + referrerClickTime);
                        Log.e(TAG, "appInstallTime :" + appInstallTime);
                        Log.e(TAG, "instantExperienceLaunched :" + instantExperienceLaunched);

                        // JSONObject.quote turns the URL into a quoted JSON string, and Locale.US
                        // keeps the numbers in ASCII digits. Example: url a&b, click 10, install
                        // 20, false gives {"url":"a&b","clickts":10,"installts":20,"param":false}.
                        cacheInstallReferrer = String.format(Locale.US, "{\"url\":%s,\"clickts\":%d,\"installts\":%d,\"param\":%b}",
                                JSONObject.quote(referrerUrl), referrerClickTime, appInstallTime, instantExperienceLaunched);

                        SharedPreferences.Editor edit = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).edit();
                        edit.putString("InstallReferrer", cacheInstallReferrer);
                        edit.commit();
                    } catch (RemoteException e) {
                        Log.e(TAG, "fetchInstallReferrer 异常:", e);
                    }
                }
                // The connection is closed after every setup result, so each fetch opens and
                // closes its own client.
                if (referrerClient.isReady()) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public static void fetchInstalltionID() {

        // Unlike the other fetches this never checks the cache first, so each call queries again
        // and overwrites both the cached and stored ID when it succeeds.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                if (task.isSuccessful()) {

                    installtionID = task.getResult();

                    SharedPreferences.Editor edit = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).edit();

                    edit.putString("INSTALLTIONID", installtionID);
                    edit.commit();

                    Log.d(TAG, "Installation ID: " + task.getResult());
                } else {
                    // On failure any earlier cached or stored ID stays as it was.
                    Log.e(TAG, "Unable to get Installation ID");
                }
            }
        });
    }

    /**
     * 解析启动意图中的UTM参数
     */
    public static String parseUTMParam(Intent intent) {
        // Any data URI on the intent is taken, whether or not it holds UTM parameters, and it
        // replaces the cached value.
        if (intent != null && intent.getData() != null) {

            cachedUTM = intent.getData().toString();

            if (!cachedUTM.equals("")) {
                SharedPreferences.Editor edit = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).edit();
                edit.putString("UTM", cachedUTM);
                edit.commit();
            }

            Log.d(TAG, "UTM parameters: " + cachedUTM);
            return cachedUTM;
        } else {
            Log.d(TAG, "No UTM parameters found");
        }
        // Without intent data the cache is left unchanged, but null is returned instead of the
        // cached value.
        return null;
    }

    /**
     * 获取GAID
     * @return 返回GAID，如果未获取到返回null
     */
    public static String getCachedGAID() {

        if(cachedGAID == null) {
            // The default 1x1 marks a missing entry, so when nothing is stored the cache stays
            // null and null is returned.
            String value = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).getString("GAID", "1x1");
            if(value.equals("1x1") == false) {
                cachedGAID = value;
            }
        }
        return cachedGAID;
    }

    /**
     * 获取 Install Referrer 信息
     * @return 返回缓存的 Install Referrer 字符串，如果未获取到返回 null
     */
    public static String getInstallReferrer() {

        if(cacheInstallReferrer == null) {
            // Same lookup under the InstallReferrer key; once loaded, the value also makes
            // fetchInstallReferrer return early.
            String value = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).getString("InstallReferrer", "1x1");
            if(value.equals("1x1") == false) {
                cacheInstallReferrer = value;
            }
        }
        return cacheInstallReferrer;
    }

    /**
     * 获取 Firebase 安装 ID
     * @return 返回缓存的安装 ID，如果未获取到返回 null
     */
    public static String getInstalltionID() {

        if(installtionID == null) {
            // Same lookup under the INSTALLTIONID key; fetchInstalltionID overwrites the value the
            // next time it succeeds.
            String value = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).getString("INSTALLTIONID", "1x1");
            if(value.equals("1x1") == false) {
                installtionID = value;
            }
        }
        return installtionID;
    }

    /**
     * 获取已缓存的 UTM 参数
     * @return 返回缓存的 UTM 参数字符串，如果未获取到返回 null
     */
    public static String getUTMParam() {

        if(cachedUTM == null) {
            // Same lookup under the UTM key; parseUTMParam replaces the value for each intent that
            // carries data.
            String value = mainContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).getString("UTM", "1x1");
            if(value.equals("1x1") == false) {
                cachedUTM = value;
            }
        }
        return cachedUTM;
    }

}
