package app.obralix.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void appAndLauncherComeUp() {
        Device device = new Device();
        // Keeps this run's output quiet.
        device.verbose = false;
        Activity start = device.launch(ActivityStart.class);
        // Launching must bring up App, which sets its static context and prefs.
        assertTrue(App.appContext != null && App.prefs != null);
        assertEquals(ActivityStart.class, start.getClass());
        assertNotNull(start.findViewById(R.id.activity));
        assertTrue(start.getWindow().getDecorView().isShown());
    }
}
