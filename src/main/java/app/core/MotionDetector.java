package app.core;

/**
 * The last analysed frame (ARGB pixels) and its size, which the next frame is compared with.
 */
public final class MotionDetector {
    /**
     * Static, so the whole process shares one previous frame; null until the first.
     */
    public static int[] lastFrame;
    public static int lastWidth;
    public static int lastHeight;
}
