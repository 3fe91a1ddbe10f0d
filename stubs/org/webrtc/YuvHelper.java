// Stand-in for Google's WebRTC for Android: copies of I420 planes between buffers.
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {

    /** Copies the planes into dst packed: Y (stride width), then U and V (stride (width + 1) / 2). */
    public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                int srcStrideV, ByteBuffer dst, int width, int height) {
        // No capacity check; a short dst throws BufferOverflowException here, not WebRTC's
        // IllegalArgumentException.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int sizeY = width * height;
        int sizeU = chromaWidth * chromaHeight;
        copyPlane(srcY, srcStrideY, dst, 0, width, height);
        copyPlane(srcU, srcStrideU, dst, sizeY, chromaWidth, chromaHeight);
        copyPlane(srcV, srcStrideV, dst, sizeY + sizeU, chromaWidth, chromaHeight);
    }

    private static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int offset, int width, int height) {
        ByteBuffer from = src.duplicate().clear();
        ByteBuffer to = dst.duplicate().clear();
        for (int y = 0; y < height; y++) {
            from.limit(y * srcStride + width).position(y * srcStride);
            to.position(offset + y * width);
            to.put(from);
        }
    }
}
