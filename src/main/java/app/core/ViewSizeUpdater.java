/*
 * Applies a new rotated frame size to a SurfaceViewRenderer, then has it update its surface size
 * and request a new layout so the change takes effect.
 */
package app.core;

import app.obralix.webcam.SurfaceViewRenderer;

public final class ViewSizeUpdater implements Runnable {
    public final SurfaceViewRenderer view;
    public final int width,height;

   public final void run (){
        view.rotatedFrameWidth = width;
        view.rotatedFrameHeight = height;
        view.updateSurfaceSize();
        view.requestLayout();
    }

    public ViewSizeUpdater(SurfaceViewRenderer view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }
}
