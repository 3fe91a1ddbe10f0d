package app.obralix.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import app.core.AppStorage;
import app.core.FrameConverterTest;
import app.core.TimeFormat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

/** CCTV mode: the alive service, choosing the devices to alert, motion detection and its recordings. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CctvTest {
    /**
     * Each test gets a fresh Device, and end() shuts it down.
     */
    final Device device = new Device();

    @After
    public void end() {
        device.shutdown();
    }

    @Test
    public void aliveServiceTurnsOnAndOff() {
        ActivityCctv cctv = (ActivityCctv) device.launch(ActivityCctv.class);
        NotificationManager notifications = (NotificationManager) cctv.getSystemService(Context.NOTIFICATION_SERVICE);
        cctv.findViewById(R.id.toggle).performClick();
        device.run(1000);
        assertTrue(cctv.aliveServiceEnabled);
        // Notification 200 must appear while the service runs and be gone after it is turned off.
        assertNotNull(shadowOf(notifications).getNotification(200));
        // alive_service_at must keep advancing while the service runs, so a later read is larger.
        long at = AppStorage.getLong("alive_service_at", 0);
        device.run(1500);
        assertTrue(AppStorage.getLong("alive_service_at", 0) > at);
        cctv.findViewById(R.id.toggle).performClick();
        device.run(200);
        assertFalse(cctv.aliveServiceEnabled);
        assertNull(device.service(ServiceAlive.class));
        assertNull(shadowOf(notifications).getNotification(200));
    }

    /** CCTV mode, Start Motion Detection, both devices chosen, Proceed. */
    ActivityMotionDetection openMotionDetection() {
        StartApp.setUpHardware();
        // Exactly two known devices, so the chooser shows two rows and both can be picked.
        App.devices.clear();
        for (String did : new String[] {"d1", "d2"}) {
            PojoDevice known = new PojoDevice();
            known.did = did;
            known.name = "Phone " + did;
            App.devices.add(known);
        }
        device.launch(ActivityCctv.class).findViewById(R.id.motion_detection).performClick();
        // The click starts the chooser screen, and pump opens it so it becomes top().
        device.pump();
        ListView list = device.top().findViewById(R.id.devices);
        // Selects both rows, so the selection matches the "d1,d2" list the push carries.
        for (int i = 0; i < 2; i++) list.performItemClick(list.getChildAt(i), i, i);
        device.top().findViewById(R.id.proceed).performClick();
        device.run(1000);
        return (ActivityMotionDetection) device.top();
    }

    /** Stops the camera and shows it a scene that changes every second. */
    void showMotion(ActivityMotionDetection md, int seconds) throws Exception {
        // The camera is stopped so only the frames fed below reach the observer; the second of
        // waiting lets the stop take effect.
        md.videoCapturer.stopCapture();
        device.run(1000);
        for (int i = 0; i < seconds; i++) {
            // Alternating between 40 and 200 makes every frame differ from the one before it.
            VideoFrame frame = FrameConverterTest.frame(640, 480, i % 2 == 0 ? 40 : 200);
            md.videoSource.getCapturerObserver().onFrameCaptured(frame);
            // The observer takes what it needs during the call, so the test releases its own
            // reference straight away.
            frame.release();
            device.run(1000);
        }
    }

    @Test
    public void proceedOpensMotionDetectionWithTheCamera() {
        ActivityMotionDetection md = openMotionDetection();
        assertEquals(2, App.selectedDevices.size());
        AtomicInteger frames = new AtomicInteger();
        md.localVideoTrack.addSink(frame -> frames.incrementAndGet());
        device.run(500);
        // More than 5 frames in 500 ms shows the camera is really delivering frames.
        assertTrue(frames.get() > 5);
    }

    @Test
    public void motionIsRecordedUntilAQuietPeriod() throws Exception {
        ActivityMotionDetection md = openMotionDetection();
        // Counted beforehand, because other recordings may already exist and the new one must add
        // exactly one file.
        File[] recordings = App.getRecordingsDir().listFiles();
        showMotion(md, 2);
        assertTrue(md.recording);
        File[] now = App.getRecordingsDir().listFiles();
        assertEquals(recordings.length + 1, now.length);
        File recording = new File(md.recorder.path);
        long size = recording.length();
        showMotion(md, 2);
        assertTrue(recording.length() > size);
        // Six seconds without any frames must be long enough for the recording to stop.
        device.run(6000);
        assertFalse(md.recording);
        // ISO-8859-1 maps each byte to one char, so box names can be searched as text. "ftyp" sits
        // at offset 4, after the 4-byte box size.
        String mp4 = new String(Files.readAllBytes(recording.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(mp4.startsWith("ftypisom", 4) && mp4.contains("moov") && mp4.contains("jpeg"));
    }

    @Test
    public void lastingMotionSendsTheMotionPush() throws Exception {
        // Clears pushes left by earlier tests, so only this test's motion push is found.
        FirebaseMessaging.getInstance().sentMessages().clear();
        ActivityMotionDetection md = openMotionDetection();
        showMotion(md, 7);
        RemoteMessage push = null;
        // Keeps the last push of type motion, ignoring any other pushes.
        for (RemoteMessage message : FirebaseMessaging.getInstance().sentMessages()) {
            if ("motion".equals(message.getData().get("type"))) push = message;
        }
        assertEquals("d1,d2", push.getData().get("ids"));
    }

    @Test
    public void stopClosesTheScreenAndReleasesTheCamera() {
        ActivityMotionDetection md = openMotionDetection();
        VideoTrack track = md.localVideoTrack;
        AtomicInteger frames = new AtomicInteger();
        track.addSink(frame -> frames.incrementAndGet());
        md.findViewById(R.id.stop).performClick();
        device.run(200);
        assertTrue(md.isDestroyed());
        assertNull(md.videoCapturer);
        int after = frames.get();
        device.run(300);
        // No frames may arrive once the camera is released.
        assertEquals(after, frames.get());
    }

    @Test
    public void cleanupDeletesRecordingsOverADayOld() throws Exception {
        long now = System.currentTimeMillis();
        File[] files = new File[4];
        // The 23 h and 25 h files sit on either side of the one-day limit (3600000 ms per hour
        // below).
        long[] hoursAgo = {0, 23, 25, 48};
        for (int i = 0; i < 4; i++) {
            long time = now - hoursAgo[i] * 3600000;
            files[i] = new File(App.getRecordingsDir(), "Motion-" + TimeFormat.formatDate(time) + "-" + TimeFormat.formatTime(time) + ".mp4");
            assertTrue(files[i].createNewFile());
        }
        // A name the cleanup pattern cannot parse must be left in place, not deleted.
        File unreadable = new File(App.getRecordingsDir(), "Motion-camera.mp4");
        assertTrue(unreadable.createNewFile());
        openMotionDetection(); // its start cleans up
        boolean[] kept = {true, true, false, false};
        for (int i = 0; i < 4; i++) assertEquals(kept[i], files[i].exists());
        assertTrue(unreadable.exists());
    }
}
