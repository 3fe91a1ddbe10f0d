package app.obralix.webcam;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a device would: App comes up with the manifest's providers,
 * the launcher screen opens, and the system's part runs for start.seconds (default 10); each screen
 * is printed as it opens, and the last one is saved as start.shot (default start.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device device = new Device();
        device.launch(ActivityStart.class);
        device.run(Long.getLong("start.seconds", 10) * 1000);
        File shot = device.screenshot(new File(System.getProperty("start.shot", "start.png")).getAbsoluteFile());
        System.out.println("shown: " + device.top().getClass().getSimpleName() + ", saved " + shot);
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
