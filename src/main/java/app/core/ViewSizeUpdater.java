package app.core;

import app.obralix.webcam.SurfaceViewRenderer;

/**
 * Applies the given size to the renderer on the thread that runs it, then requests a new layout.
 */
public final class ViewSizeUpdater implements Runnable {
    public final SurfaceViewRenderer view;
    public final int width,height;

   public final void run (){
        SurfaceViewRenderer viewRenderer = this.view;
        int p1=this.width;
        int p2=this.height;

        viewRenderer.rotatedFrameWidth = p1;
        viewRenderer.rotatedFrameHeight = p2;
        viewRenderer.updateSurfaceSize();
        viewRenderer.requestLayout();
    }

    public ViewSizeUpdater(SurfaceViewRenderer viewRenderer, int p1, int p2) {
        this.view = viewRenderer;
        this.width = p1;
        this.height = p2;
    }
}
