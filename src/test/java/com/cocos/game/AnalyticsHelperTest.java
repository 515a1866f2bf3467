/*
 * Checks that AnalyticsHelper.logEvent forwards each event with its level and level name. The
 * analytics class used here logs each event as its name followed by key=value pairs, and the test
 * reads them back by tag.
 */
package com.cocos.game;

import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    @Test
    public void eventsReachAnalyticsWithTheirLevel() {
        // Launching runs onCreate, which sets up AnalyticsHelper before any event is logged.
        launch(null);

        AnalyticsHelper.logEvent("level_start", "3", "Forest");
        AnalyticsHelper.logEvent("level_end", "4", "Cave");

        List<String> events = logged(FirebaseAnalytics.TAG);
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("level_start "));
        // Bundle key order is not fixed, so each parameter is found with contains. The leading
        // space ties the match to the start of a key.
        assertTrue(events.get(0).contains(" level=3") && events.get(0).contains(" level_name=Forest"));
        assertTrue(events.get(1).startsWith("level_end "));
        assertTrue(events.get(1).contains(" level=4") && events.get(1).contains(" level_name=Cave"));
    }
}
