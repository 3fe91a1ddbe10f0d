package app.obralix.webcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the system's part for the app under Robolectric, as a device does: it opens the activities
 * and services that the app starts, delivers activity results, closes finished screens and runs
 * the main looper while real time passes for the app's own threads.
 */
public class Device {
    /**
     * screens and requestCodes run in parallel by index; every add and remove touches both.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public final List<Integer> requestCodes = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Intents with no component are recorded here and never opened.
     */
    public final List<Intent> external = new ArrayList<>();
    public boolean verbose = true;
    /**
     * How many toasts have already been printed, so each one is printed only once.
     */
    private int toasts;

    public Activity launch(Class<? extends Activity> type) {
        // Pumps first so earlier starts settle, then again for whatever the new screen starts
        // during setup.
        pump();
        open(new Intent(RuntimeEnvironment.getApplication(), type), -1);
        pump();
        return top();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> c : services) {
            if (type.isInstance(c.get())) return (T) c.get();
        }
        return null;
    }

    /** Runs the device for the given time: main looper steps of 20 ms, with real time passing too. */
    public void run(long millis) {
        // Works in 20 ms steps, so the time is rounded up: run(30) takes two steps, 40 ms.
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            app.system.WifiStandIn.poll(RuntimeEnvironment.getApplication());
            // The looper clock moves by the same 20 ms that really passed, so posted delays and
            // the app's threads stay in step.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            pump();
        }
    }

    /** Runs until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        // The condition is checked between 100 ms runs, so it can be met up to 100 ms before it is
        // seen.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) run(100);
        return condition.getAsBoolean();
    }

    public void pump() {
        Application app = RuntimeEnvironment.getApplication();
        if (verbose && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Repeats until a pass changes nothing, since opening a screen or a service can start or
        // finish others.
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            Object started;
            // The same start appears in both instrumentation queues, so both are popped to keep
            // them matched.
            while ((started = instrumentation("getNextStartedActivityForResult")) != null) {
                ShadowActivity.IntentForResult next = (ShadowActivity.IntentForResult) started;
                instrumentation("getNextStartedActivity");
                open(next.intent, next.requestCode);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // Walks backwards so removing index i does not skip the next entry.
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            for (int i = services.size() - 1; i >= 0; i--) {
                // A service that called stopSelf is destroyed and dropped, as the system would do.
                if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
                    if (verbose) System.out.println("service stopped: " + services.get(i).get().getClass().getSimpleName());
                    services.remove(i).destroy();
                    changed = true;
                }
            }
        }
    }

    /** Ends every screen and service, as the system does when the app's process ends. */
    public void shutdown() {
        // Goes top-down and removes request codes in step, keeping both lists aligned.
        for (boolean top = true; !screens.isEmpty(); top = false) {
            ActivityController<? extends Activity> c = screens.remove(screens.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            // Only the top screen is still resumed; the others are already paused and stopped.
            if (top) c.pause().stop();
            c.destroy();
        }
        while (!services.isEmpty()) services.remove(0).destroy();
        // Cancels the WebSocket, waits up to 3 s for the app to see it closed, then gives its
        // threads one more second.
        if (App.webSocket != null) App.webSocket.cancel();
        runUntil(3000, () -> !App.socketOpen);
        run(1000);
    }

    public File screenshot(File out) throws Exception {
        View root = top().getWindow().getDecorView();
        // The root view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            if (verbose) System.out.println("external: " + intent);
            external.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The current top is paused and stopped before the new screen is set up, in the order the
        // system uses.
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
        if (verbose) System.out.println("screen: " + type.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        screens.add(c);
        requestCodes.add(requestCode);
        c.setup();
    }

    private void close(int index) {
        ActivityController<? extends Activity> c = screens.remove(index);
        int requestCode = requestCodes.remove(index);
        // After removal, index == size means the closed screen was the last one, the top.
        boolean wasTop = index == screens.size();
        if (verbose) System.out.println("closed: " + c.get().getClass().getSimpleName());
        // Only the top screen is still resumed; the others are already stopped.
        if (wasTop) c.pause();
        c.stop().destroy();
        if (wasTop && !screens.isEmpty()) {
            ActivityController<? extends Activity> caller = screens.get(screens.size() - 1);
            // A result is delivered only for starts made with a request code; launch uses -1.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(caller.get());
                shadow.callOnActivityResult(requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            caller.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // A running service gets the new intent through another startCommand, so each service
            // class has at most one instance.
            for (ServiceController<? extends Service> c : services) {
                if (type.isInstance(c.get())) {
                    c.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
            if (verbose) System.out.println("service: " + type.getSimpleName());
            ServiceController<? extends Service> c = Robolectric.buildService(type, intent).create();
            services.add(c);
            c.startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reached by reflection on the shadow instrumentation; any failure stops the test.
     */
    private static Object instrumentation(String method) {
        try {
            Object shadow = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            Method m = shadow.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(shadow);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
