package app.obralix.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home-screen tests against a server on port 18795; the app and the peers below share that one
 * server.
 */
public class HomeTest extends AppWithServer {
    /**
     * Must use the same port as port(), or peers would reach no server or a different one.
     */
    static final String URL = "ws://127.0.0.1:18795/ws";

    @Override
    public int port() {
        return 18795;
    }

    /** Terms accepted and signed in, the first run names this device and ends on the home screen. */
    ActivityDeviceList home(String email) {
        // Stored before launch, alongside the sign-in, so the first run goes straight on to naming
        // this device.
        AppStorage.putBoolean("terms_accepted", true);
        FirebaseAuth.getInstance().signInAccount(email);
        device.launch(ActivityStart.class);
        // Both must hold before typing: the naming screen on top and the user synced from the
        // server.
        assertTrue(device.runUntil(8000, () -> device.top() instanceof ActivityDeviceId && App.userSynced));
        ((ActivityDeviceId) device.top()).nameInput.setText("MyCamera");
        device.top().findViewById(R.id.submit).performClick();
        assertTrue(device.runUntil(8000, () -> device.top() instanceof ActivityDeviceList));
        // The first start is slow in real time, so the first heartbeat may find the pong too old
        // and reconnect: wait that out.
        device.run(2500);
        // The test may send only once the socket is open again and the user synced.
        assertTrue(device.runUntil(8000, () -> App.socketOpen && App.userSynced));
        return (ActivityDeviceList) device.top();
    }

    /** A second account on its own connection, as another phone would be. */
    static WebSocketClient peer(String email) throws Exception {
        WebSocketClient c = new WebSocketClient(URI.create(URL)) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception e) { }
        };
        // Blocks until the handshake ends, so the first send goes on an open socket.
        c.connectBlocking();
        String token = "idtoken|u" + Integer.toHexString(email.hashCode()) + "|" + email + "|" + email.split("@")[0];
        // The token message (mt 1) goes first; later messages from this connection act as that
        // user.
        send(c, Map.of("mt", 1, "token", token, "fcm_id", "fcm-" + email));
        return c;
    }

    /**
     * Every message is a MessagePack-encoded map sent as a binary frame.
     */
    static void send(WebSocketClient c, Map<String, Object> m) throws Exception {
        c.send(new ObjectMapper(new MessagePackFactory()).writeValueAsBytes(m));
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is not found. Names must
     * match exactly; null when none does.
     */
    static View row(Activity a, int listId, String name) {
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name);
            if (t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under v; null if there is none.
     */
    static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Expects the latest dialog to be an appcompat AlertDialog holding an EditText; anything else
     * fails with a cast or null error.
     */
    void inDialog(String text) {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        field(d.getWindow().getDecorView()).setText(text);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeListsSharedDeviceRenamesAndRemovesIt() throws Exception {
        ActivityDeviceList home = home("carol@example.com");
        WebSocketClient bob = peer("bob@example.com");
        // Bob names his device first, then sends mt 15 with Carol's address; her list must then
        // show BobPhone.
        send(bob, Map.of("mt", 2, "device_name", "BobPhone", "fcm_id", "fcm-bob"));
        send(bob, Map.of("mt", 15, "email_id", "carol@example.com"));
        assertTrue(device.runUntil(5000, () -> row(home, R.id.device_list, "BobPhone") != null));
        // This device's own row must not offer delete; only the shared device's row does.
        assertTrue(row(home, R.id.device_list, "MyCamera").findViewById(R.id.delete).getVisibility() != View.VISIBLE);

        shadowOf(home).clickMenuItem(R.id.rename);
        inDialog("Kitchen");
        assertTrue(device.runUntil(5000, () -> row(home, R.id.device_list, "Kitchen") != null));

        row(home, R.id.device_list, "BobPhone").findViewById(R.id.delete).performClick();
        assertTrue(device.runUntil(5000, () -> row(home, R.id.device_list, "BobPhone") == null));
        // Closed here so Bob's connection does not outlive the test.
        bob.closeBlocking();
    }

    @Test
    public void menuOpensEachScreen() {
        ActivityDeviceList home = home("dave@example.com");
        // items and screens pair up by index, so both arrays keep the same length and order.
        int[] items = {R.id.recordings, R.id.share, R.id.cctv, R.id.subscription, R.id.web_access, R.id.settings};
        Class<?>[] screens = {ActivityRecordings.class, ActivityShareDevice.class, ActivityCctv.class,
                ActivitySubscription.class, ActivityWebAccess.class, ActivitySettings.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            device.pump();
            assertEquals(screens[i], device.top().getClass());
            // Each screen is finished so home is on top again before the next menu item.
            device.top().finish();
            device.pump();
        }
        shadowOf(home).clickMenuItem(R.id.rate);
        device.pump();
        // Only the most recent external intent is checked; it must point at this app's package id.
        assertTrue(device.external.get(device.external.size() - 1).getDataString().endsWith("id=app.obralix.webcam"));
    }

    @Test
    public void recordingIsListedOpenedAndDeleted() throws Exception {
        // FileProvider keeps the roots of the first test's app folder in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must be allowed to read it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // createNewFile returns false if the file already exists, so a leftover clip also fails
        // here. The file is empty.
        assertTrue(new File(App.getRecordingsDir(), "clip.mp4").createNewFile());
        Activity screen = device.launch(ActivityRecordings.class);
        row(screen, R.id.recording_list, "clip.mp4").findViewById(R.id.name).performClick();
        device.pump();
        // Index 0 assumes this is the first external intent of this test.
        Intent open = device.external.get(0);
        assertEquals("video/mp4", open.getType());
        // Must match the provider authority the app declares, or the URI would not resolve.
        assertEquals("app.obralix.webcam.provider", open.getData().getAuthority());

        row(screen, R.id.recording_list, "clip.mp4").findViewById(R.id.delete).performClick();
        device.pump();
        assertFalse(new File(App.getRecordingsDir(), "clip.mp4").exists());
        // Deleting the only recording leaves the list empty and shows the empty-state view.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recording_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_recordings).getVisibility());
    }

    @Test
    public void shareListsUserWithPictureThenRemoves() throws Exception {
        // Erin signs in before the share, so her account exists when Frank adds her address.
        WebSocketClient erin = peer("erin@example.com");
        ActivityDeviceList home = home("frank@example.com");
        shadowOf(home).clickMenuItem(R.id.share);
        device.pump();
        Activity share = device.top();
        share.findViewById(R.id.add_device).performClick();
        inDialog("erin@example.com");
        // The row shows the local part "erin", not the full address.
        assertTrue(device.runUntil(5000, () -> row(share, R.id.email_list, "erin") != null));
        // Her picture is stored in the files folder, named by her address; it waits until the file
        // is non-empty.
        assertTrue(device.runUntil(5000, () -> new File(App.appContext.getFilesDir(), "erin@example.com").length() > 0));

        row(share, R.id.email_list, "erin").findViewById(R.id.remove).performClick();
        assertTrue(device.runUntil(5000, () -> ((RecyclerView) share.findViewById(R.id.email_list)).getAdapter().getItemCount() == 0));
        erin.closeBlocking();
    }

    @Test
    public void settingsKeepChangedResolution() {
        ActivitySettings settings = (ActivitySettings) device.launch(ActivitySettings.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        ((ListPreference) fragment.findPreference("camera_resolution")).setValue("High");
        // The "" default makes a missing write fail the comparison.
        assertEquals("High", AppStorage.getString("camera_resolution", ""));
    }
}
