package app.core;

public final class MotionNotifyTask implements Runnable {
    public final CameraFrameProcessor processor;

    public MotionNotifyTask(CameraFrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void run() {
        // Hands the motion to the processor's listener on the thread running this task.
        processor.motionListener.onMotionDetected();
    }
}
