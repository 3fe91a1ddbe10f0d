package app.obralix.webcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric as a device would: App comes up with the manifest's providers,
 * the launcher screen opens, and the system's part runs for start.seconds (default 10); each screen
 * is printed as it opens, and the last one is saved as start.shot (default start.png). start.script
 * gives the user's taps and typing.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        setUpHardware();
        Device device = new Device();
        device.launch(ActivityStart.class);
        // start.script: what the user does, comma-separated: tap:ID, type:ID=TEXT, menu:ID, item:ID=ROW, wait:MS
        for (String step : System.getProperty("start.script", "").split(",")) {
            // With start.script unset, split gives one empty step, which is skipped.
            if (step.isEmpty()) continue;
            // 1.5 s of device time lets the previous step settle first.
            device.run(1500);
            // Limit 2, so a shot file name may contain ':'.
            String[] action = step.split(":", 2);
            // shot:FILE saves a screenshot mid-script.
            if (action[0].equals("shot")) {
                System.out.println("saved " + device.screenshot(new File(action[1]).getAbsoluteFile()));
                continue;
            }
            if (action[0].equals("wait")) {
                device.run(Long.parseLong(action[1]));
                continue;
            }
            Activity top = device.top();
            // Limit 2, so typed text may contain '='.
            String[] target = action[1].split("=", 2);
            // Looked up by resource name; an unknown name gives id 0 and a null view.
            View view = top.findViewById(top.getResources().getIdentifier(target[0], "id", top.getPackageName()));
            // tap:ID=TEXT taps the first view showing that text instead; it throws if no view
            // does.
            if (action[0].equals("tap") && target.length > 1) {
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                top.getWindow().getDecorView().findViewsWithText(found, target[1], View.FIND_VIEWS_WITH_TEXT);
                view = found.get(0);
            }
            if (top instanceof ActivityPeek) System.out.println("peek video: " + ((ActivityPeek) top).videoView.rotatedFrameWidth + " wide");
            System.out.println("user: " + step + " on " + top.getClass().getSimpleName());
            if (action[0].equals("menu")) {
                shadowOf(top).clickMenuItem(top.getResources().getIdentifier(target[0], "id", top.getPackageName()));
            } else if (action[0].equals("item")) {
                ListView list = (ListView) view;
                int row = Integer.parseInt(target[1]);
                // The row index serves as both position and id.
                list.performItemClick(list.getChildAt(row), row, row);
            } else if (action[0].equals("type")) {
                ((TextView) view).setText(target[1]);
            } else {
                view.performClick();
            }
        }
        // Long.getLong reads the system property, 10 when unset.
        device.run(Long.getLong("start.seconds", 10) * 1000);
        File shot = device.screenshot(new File(System.getProperty("start.shot", "start.png")).getAbsoluteFile());
        System.out.println("shown: " + device.top().getClass().getSimpleName() + ", saved " + shot);
    }

    /** A front and a back camera (the WebRTC stand-in finds these) and mounted storage, as a phone has. */
    public static void setUpHardware() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Front is camera 0 and back is camera 1.
            ShadowCamera.addCameraInfo(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1, info);
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        // The exit code is 0 only if every test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
