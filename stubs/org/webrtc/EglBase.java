// Stand-in for Google's WebRTC for Android: an EGL context holder; nothing is drawn here, so a plain object.
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
