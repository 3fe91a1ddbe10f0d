package app.obralix.webcam;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;

/**
 * RobolectricTestRunner that also installs the manifest's ContentProviders before Application.onCreate,
 * as a device does (4.18.1 has this off by default and only an internal setter to turn it on).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        AndroidSandbox sandbox = super.getSandbox(method);
        Object env = sandbox.getTestEnvironment();
        try {
            // Set on the sandbox's test environment before the sandbox is returned, so it is in
            // place before the test's Application starts.
            env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        } catch (ReflectiveOperationException e) {
            // Fails the run when the setter is missing, so tests never run without providers
            // without anyone noticing.
            throw new IllegalStateException("Robolectric internals changed", e);
        }
        return sandbox;
    }
}
