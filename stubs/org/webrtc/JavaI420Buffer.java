// Stand-in for Google's WebRTC for Android: an I420 buffer holding its three planes in Java memory.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                                      int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        // Nothing is checked here, unlike WebRTC, which rejects null and non-direct plane buffers.
        return new JavaI420Buffer(width, height, dataY, strideY, dataU, strideU, dataV, strideV, releaseCallback);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        // A heap array here; WebRTC allocates direct native memory that the last release() frees.
        return wrapPacked(width, height, new byte[width * height + 2 * chromaSize], 0);
    }

    /** Planes packed one after the other from offset, as YuvHelper.I420Copy writes them. */
    static JavaI420Buffer wrapPacked(int width, int height, byte[] data, int offset) {
        int chromaWidth = (width + 1) / 2;
        int sizeY = width * height;
        int sizeU = chromaWidth * ((height + 1) / 2);
        return wrap(width, height, ByteBuffer.wrap(data, offset, sizeY).slice(), width,
                ByteBuffer.wrap(data, offset + sizeY, sizeU).slice(), chromaWidth,
                ByteBuffer.wrap(data, offset + sizeY + sizeU, sizeU).slice(), chromaWidth, null);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    /** Nearest-neighbour sampling of the crop rectangle, plane by plane. */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                                          int scaleHeight) {
        JavaI420Buffer scaled = allocate(scaleWidth, scaleHeight);
        scalePlane(dataY, strideY, cropX, cropY, cropWidth, cropHeight, scaled.dataY, scaleWidth, scaleWidth, scaleHeight);
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        scalePlane(dataU, strideU, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, scaled.dataU,
                chromaWidth, chromaWidth, chromaHeight);
        scalePlane(dataV, strideV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, scaled.dataV,
                chromaWidth, chromaWidth, chromaHeight);
        return scaled;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int srcWidth, int srcHeight,
                                   ByteBuffer dst, int dstStride, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            int srcRow = (y0 + y * srcHeight / dstHeight) * srcStride + x0;
            for (int x = 0; x < dstWidth; x++) {
                dst.put(y * dstStride + x, src.get(srcRow + x * srcWidth / dstWidth));
            }
        }
    }
}
