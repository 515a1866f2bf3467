/*
 * Tests how the purchases listener that BillingManager registers answers billing updates. A
 * purchased, not yet acknowledged purchase is sent to the game as a script with its product id and
 * JSON. Pending or already acknowledged purchases send nothing. A cancel or error result is only
 * logged. The listener is read by reflection and called directly, so no store connection is
 * needed.
 */
package com.cocos.game;

import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.logged;
import static com.cocos.game.AppActivityTest.runMainLooperUntil;
import static com.cocos.game.AppActivityTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private static final BillingResult OK =
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /** A purchase as the Play Store would report it: this test code is the one place that makes one paid. */
    private static Purchase purchase(int purchaseState, boolean acknowledged) throws Exception {
        // The raw purchaseState goes into the JSON unchanged: Purchase reads 0 as purchased and 4
        // as pending. The apostrophe in developerPayload gives the escaping check below something
        // to act on.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.cocos.game\",\"productId\":\"gem_pack\","
                + "\"purchaseTime\":1766000000000,\"purchaseState\":" + purchaseState + ",\"purchaseToken\":\"token\","
                + "\"quantity\":1,\"acknowledged\":" + acknowledged + ",\"developerPayload\":\"it's\"}";
        return new Purchase(json, "signature");
    }

    /** The listener that initializeBillingClient registers with the billing client. */
    private static PurchasesUpdatedListener registeredListener() throws Exception {
        // get(null) works only because the field is static. launch must run first so that
        // initializeBillingClient has set it.
        Field field = BillingManager.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        return (PurchasesUpdatedListener) field.get(null);
    }

    @Test
    public void purchasedPurchaseReachesTheGame() throws Exception {
        launch(null);
        Purchase purchase = purchase(0, false);

        registeredListener().onPurchasesUpdated(OK, List.of(purchase));
        // The script may arrive through the main looper, so the looper is pumped until one
        // appears.
        runMainLooperUntil(() -> !scripts().isEmpty());

        // The script wraps the JSON in single quotes, so each ' must arrive escaped: "it's"
        // becomes "it\'s".
        String escapedJson = purchase.getOriginalJson().replace("'", "\\'");
        assertEquals(List.of("window.ZYPlatformApi.process_purchase_success('gem_pack', '" + escapedJson + "')"),
                scripts());
    }

    @Test
    public void pendingOrAcknowledgedPurchaseIsNotReported() throws Exception {
        launch(null);

        // purchase(4, false) is pending and purchase(0, true) is already acknowledged, so neither
        // may produce a script.
        registeredListener().onPurchasesUpdated(OK, List.of(purchase(4, false), purchase(0, true)));
        // One idle runs everything already posted, so an empty list afterwards means nothing was
        // sent, not merely nothing yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts().isEmpty());
    }

    @Test
    public void cancelOrErrorIsLoggedAndNotReported() throws Exception {
        launch(null);

        // A cancel arrives with a null purchase list and must still be handled without a script.
        registeredListener().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        // An ERROR result must send nothing even though it carries a purchased purchase. Its code,
        // 6, appears in the log.
        registeredListener().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), List.of(purchase(0, false)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts().isEmpty());
        assertTrue(logged("BillingManager").containsAll(List.of("User cancelled purchase", "Purchase error: 6")));
    }
}
