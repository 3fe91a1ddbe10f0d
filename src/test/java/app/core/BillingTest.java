package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.obralix.webcam.ActivitySubscription;
import app.obralix.webcam.App;
import app.obralix.webcam.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The subscription screen over the Play Billing stand-in, which answers unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final List<Map<?, ?>> sent = new ArrayList<>();
    private ActivityController<ActivitySubscription> controller;

    @Before
    public void setUp() {
        BillingClient.resetTestState();
        App.skuDetails.clear();
        App.purchases.clear();
        // The socket to the server: App.sendSocketMessage writes here.
        App.webSocket = new WebSocket() {
            public Request request() { return null; }
            public long queueSize() { return 0; }
            // Text sends are refused; only binary messages are recorded.
            public boolean send(String text) { return false; }
            public boolean send(ByteString bytes) {
                try {
                    // Messages are msgpack, decoded into maps so the tests can read their fields.
                    sent.add(App.msgpackMapper.readValue(bytes.toByteArray(), Map.class));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return true;
            }
            public boolean close(int code, String reason) { return true; }
            public void cancel() { }
        };
        // Without this flag App would not write to the socket.
        App.socketOpen = true;
    }

    @After
    public void tearDown() {
        // Assumes every test called open().
        controller.pause().stop().destroy();
        App.socketOpen = false;
    }

    @Test
    public void showsMonthlyWithTitleAndPrice() {
        open();
        assertEquals("Monthly Subscription (Webcam) \n@ $1.99", text(R.id.subscription_title));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.subscribe).getVisibility());
        assertEquals("", text(R.id.billing_error));
    }

    @Test
    public void subscribeEndsUnpaidWhenTheFlowIsCancelled() {
        open();
        controller.get().findViewById(R.id.subscribe_button).performClick();
        // Cancelling the flow must leave nothing owned, nothing sent and the subscribe panel
        // shown.
        settle();
        assertTrue(App.purchases.isEmpty());
        assertTrue(sent.isEmpty());
        assertTrue(App.taskRunner.billingClient.queryPurchases("subs").getPurchasesList().isEmpty());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.subscribe).getVisibility());
    }

    @Test
    public void paidPurchaseSendsItsTokenAndIsAcknowledged() {
        Purchase paid = BillingClient.addTestPurchase("monthly");
        open();
        controller.get().findViewById(R.id.subscribe_button).performClick();
        settle();
        assertEquals(1, sent.size());
        // A paid purchase is reported to the server as message type 20 with its token.
        assertEquals(20, sent.get(0).get("mt"));
        assertEquals(paid.getPurchaseToken(), sent.get(0).get("token"));
        List<Purchase> owned = App.taskRunner.billingClient.queryPurchases("subs").getPurchasesList();
        assertEquals(paid.getPurchaseToken(), owned.get(0).getPurchaseToken());
        // The purchase must be acknowledged after its token was sent.
        assertTrue(owned.get(0).isAcknowledged());
    }

    @Test
    public void setupFailureShowsTheError() {
        BillingClient.setTestSetupFails(true);
        open();
        assertEquals("Could Not Connect To Google Billing Services.", text(R.id.billing_error));
        assertFalse(App.taskRunner.connected);
    }

    @Test
    public void unsupportedSubscriptionsShowTheError() {
        BillingClient.setTestSubscriptionsSupported(false);
        open();
        assertEquals("Subscriptions Are Not Supported On This Device.", text(R.id.billing_error));
    }

    @Test
    public void manageOpensThePlaySubscriptionsPage() {
        // State 5 makes the screen show the unsubscribe panel.
        AppStorage.putInt("subscription_state", 5);
        open();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.unsubscribe).getVisibility());
        controller.get().findViewById(R.id.manage_subscription_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", started.getDataString());
    }

    private void open() {
        controller = Robolectric.buildActivity(ActivitySubscription.class).setup();
        settle();
    }

    /** Runs the billing thread and the main thread (where billing answers arrive) until both are idle. */
    private void settle() {
        // Each round may post work to the other thread; six rounds are taken as enough for every
        // billing answer to arrive.
        for (int i = 0; i < 6; i++) {
            shadowOf(App.taskRunner.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }
}
