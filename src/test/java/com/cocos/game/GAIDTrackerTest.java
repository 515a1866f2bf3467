/*
 * Tests what GAIDTracker keeps. After clearCache, the UTM value and installation ID come back
 * unchanged while the cached advertising ID is gone. A launch with no data URI leaves no UTM value
 * and logs that none was found.
 */
package com.cocos.game;

import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GAIDTrackerTest {

    @Test
    public void clearCacheFallsBackOnThePreferences() throws InterruptedException {
        launch(AppActivityTest.URI);
        // The installation ID is fetched asynchronously, so the looper is pumped until it is set.
        AppActivityTest.runMainLooperUntil(() -> GAIDTracker.getInstalltionID() != null);
        String installationId = GAIDTracker.getInstalltionID();
        assertNotNull(installationId);

        GAIDTracker.clearCache();

        assertEquals(AppActivityTest.URI, GAIDTracker.getUTMParam());
        assertEquals(installationId, GAIDTracker.getInstalltionID());
        assertNull(GAIDTracker.getCachedGAID());
    }

    @Test
    public void launchWithoutUriKeepsNoUtm() {
        // Clears the held values first, so the null checked below reflects only this launch
        // without a URI.
        GAIDTracker.clearCache();
        launch(null);

        assertNull(GAIDTracker.getUTMParam());
        assertTrue(logged("AdTracking-GAID").contains("No UTM parameters found"));
    }
}
