/*
 * Launches AppActivity under Robolectric and checks what its start-up leaves behind. It also holds
 * helpers that the other game tests share: a launch with an optional data URI, a bounded
 * main-looper pump for work that finishes later, and readers for the messages logged under a tag,
 * including the scripts that reach the game.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * A launch URI carrying one UTM parameter. GAIDTracker is expected to keep it whole.
     */
    static final String URI = "https://example.com/?utm_source=a";

    public static AppActivity launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        // setup drives the activity through create, start and resume, so onCreate's start-up calls
        // have all run when this returns.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /** Runs the main looper as the app's main thread would, until done or about ten seconds. */
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idle plus a 100 ms sleep bound the wait at about ten seconds. The
        // sleep gives other threads time to post work. The loop stops early once done holds, but
        // never fails by itself, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    public static List<String> logged(String tag) {
        // Returns only the message text, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What reached the game's scripts, in order. */
    public static List<String> scripts() {
        return logged(CocosJavascriptJavaBridge.TAG);
    }

    @Test
    public void startSetsThePartsGoingAndKeepsTheLaunchAttribution() throws InterruptedException {
        launch(URI);
        // The installation ID and the billing log line both arrive after onCreate returns, so the
        // test waits for both.
        runMainLooperUntil(() -> GAIDTracker.getInstalltionID() != null && !logged("BillingManager").isEmpty());

        assertEquals(URI, GAIDTracker.getUTMParam());
        assertNotNull(GAIDTracker.getInstalltionID());
        // The billing connection is expected to fail in this environment, with response code 3 in
        // the logged line.
        assertTrue(logged("BillingManager").contains("Billing client 连接失败: 3"));
        assertFalse(logged("RewardedAd").isEmpty());
    }
}
