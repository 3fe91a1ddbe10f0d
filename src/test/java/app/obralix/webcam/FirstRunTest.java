package app.obralix.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.core.AppStorage;

import org.junit.Test;

public class FirstRunTest extends AppWithServer {
    @Override
    public int port() {
        // Differs from the ports of other AppWithServer tests, so each class's server binds its
        // own port.
        return 18765;
    }

    @Test
    public void freshAppGoesFromStartToHome() {
        System.setProperty("webcam.account", "");
        device.launch(ActivityStart.class);
        assertTrue(device.runUntil(5000, () -> device.top() instanceof ActivityTerms));
        device.top().findViewById(R.id.iagree).performClick();
        assertTrue(device.runUntil(3000, () -> device.top() instanceof ActivitySignIn));
        // A cancelled sign-in gives the button back for another try.
        ActivitySignIn signIn = (ActivitySignIn) device.top();
        signIn.signInButton.performClick();
        assertTrue(device.runUntil(3000, () -> device.top() == signIn && signIn.signInButton.isShown()
                && !signIn.progressBar.isShown()));
        // With an account set, the same button completes the sign-in.
        System.setProperty("webcam.account", "first@example.com");
        signIn.signInButton.performClick();
        assertTrue(device.runUntil(5000, () -> device.top() instanceof ActivityDeviceId));
        // The name is only submitted once App.userSynced is set.
        assertTrue(device.runUntil(5000, () -> App.userSynced));
        ActivityDeviceId named = (ActivityDeviceId) device.top();
        // Three characters fall below the six-character minimum, so submit must set the error and
        // not leave the screen.
        named.nameInput.setText("abc");
        named.findViewById(R.id.submit).performClick();
        assertEquals("Min 6 Characters Required", named.nameInput.getError().toString());
        ((EditText) named.findViewById(R.id.device_name)).setText("Kitchen1");
        named.findViewById(R.id.submit).performClick();
        assertTrue(device.runUntil(5000, () -> device.top() instanceof ActivityDeviceList));
        // The chosen name must be stored as this device's name.
        assertEquals("Kitchen1", AppStorage.getThisDevice().name);
    }
}
