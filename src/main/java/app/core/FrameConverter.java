/*
 * Shrinks a WebRTC frame to at most 100 pixels per side, converts it to ARGB ints and compares it
 * with the previous frame held in MotionDetector to detect motion. The frame goes through the
 * processor's shared frameBuffer as I420, is rearranged into interleaved chroma pairs, then
 * converted with fixed-point arithmetic. On motion, with a listener set, a MotionNotifyTask is
 * posted to the processor's handler.
 */
package app.core;

import android.graphics.Color;

import java.nio.Buffer;

import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public final class FrameConverter implements Runnable {

    public final CameraFrameProcessor processor;
    public final VideoFrame frame;

    public final void run(){
        CameraFrameProcessor framesHandler = this.processor;
        VideoFrame videoFrame = this.frame;


        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int newWidth, newHeight;
        // Keeps the aspect ratio with the longer side at 100: 1280x720 gives 100x56 after
        // truncation; a square frame becomes 100x100.
        if (width > height) {
            newWidth = 100;
            newHeight = (int) (newWidth / ((float) width / (float) height));
        } else {
            newHeight = 100;
            newWidth = (int) (newHeight / ((float) height / (float) width));
        }
        VideoFrame.Buffer scaleBuffer = buffer.cropAndScale(0, 0, width, height, newWidth, newHeight);
        VideoFrame.I420Buffer i420buf = scaleBuffer.toI420();
        // The source buffers are released as soon as the I420 copy exists; that copy is released
        // after being packed into frameBuffer.
        videoFrame.release();
        scaleBuffer.release();


        width = i420buf.getWidth();
        height = i420buf.getHeight();
        YuvHelper.I420Copy(i420buf.getDataY(), i420buf.getStrideY(), i420buf.getDataU(), i420buf.getStrideU(), i420buf.getDataV(), i420buf.getStrideV(), framesHandler.frameBuffer, width, height);
        i420buf.release();
        byte[] copy = framesHandler.frameBuffer.array();

        byte[] nvData = new byte[copy.length];
        int size = width * height;
        int quarter = size / 4;
        System.arraycopy(copy, 0, nvData, 0, size);
        //U V to NV
        int out = size;
        // Assumes the planes are packed back to back, U at size and V at size + quarter; each step
        // writes a V byte, then a U byte.
        for (int uIndex = size, end = size + quarter, vIndex = end; uIndex < end; uIndex++) {
            nvData[out] = copy[vIndex];
            nvData[out + 1] = copy[uIndex];
            vIndex++;
            out += 2;
        }

        ((Buffer) framesHandler.frameBuffer).clear(); //reset pointer to original


        byte[] swapped = new byte[copy.length];
        System.arraycopy(nvData, 0, swapped, 0, size);
        // swap the two bytes of every chroma pair
        for (int pair = 0; pair < quarter; pair++) {
            int index = pair * 2 + size;
            byte first = nvData[index];
            swapped[index] = nvData[index + 1];
            swapped[index + 1] = first;
        }


        // YUV to ARGB
        int[] pixels = new int[size];
        int pixel = 0;
        for (int row = 0; row < height; row++) {
            // Each chroma row is width bytes of pairs serving two image rows; with width 100, rows
            // 2 and 3 both start at size + 100.
            int uvIndex = (row >> 1) * width + size;
            int col = 0;
            int u = 0;
            int v = 0;
            while (col < width) {
                int y = (swapped[pixel] & 255) - 16;
                if (y < 0) {
                    y = 0;
                }
                // Pairs are read on even columns only, so columns 0 and 1 share one; the first
                // byte of a pair feeds v, the second u.
                if ((col & 1) == 0) {
                    v = (swapped[uvIndex] & 255) - 128;
                    uvIndex++;
                    u = (swapped[uvIndex] & 255) - 128;
                    uvIndex++;
                }
                // Channels are clamped to 0..262143, an 18-bit range; the shifts below take bits
                // 10 to 17 of each as its byte and set alpha to 255.
                int luma = y * 1192;
                int r = v * 1634 + luma;
                int g = luma - v * 833 - u * 400;
                int b = u * 2066 + luma;
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                pixels[pixel] = b >> 10 & 255 | (r << 6 & 0xff0000 | 0xff000000 | g >> 2 & 0xff00);
                col++;
                pixel++;

            }
        }

        // compare with the previous frame
        int[] current = pixels.clone();
        int[] previous = MotionDetector.lastFrame;
        boolean motion;
        if (previous != null) {
            // Frames of another size cannot be compared, so they count as motion; the first frame,
            // with nothing stored, counts as none.
            if (size == previous.length && MotionDetector.lastWidth == width && MotionDetector.lastHeight == height) {
                int changed = 0;
                int index = 0;
                for (int row = 0; row < height; row++) {
                    int col = 0;
                    while (col < width) {
                        // Only the blue byte of each ARGB pixel is compared; changed pixels are
                        // painted red in the working copy.
                        int now = pixels[index] & 255;
                        int before = MotionDetector.lastFrame[index] & 255;
                        if (now < 0) {
                            now = 0;
                        }
                        if (now > 255) {
                            now = 255;
                        }
                        if (before < 0) {
                            before = 0;
                        }
                        if (before > 255) {
                            before = 255;
                        }
                        // A pixel counts when it differs by 25 or more; motion needs at least
                        // three such pixels.
                        if (Math.abs(now - before) >= 25) {
                            changed++;
                            pixels[index] = Color.RED;
                        }
                        col++;
                        index++;
                    }
                }
                motion = changed > 2;
            } else {
                motion = true;
            }
        } else {
            motion = false;
        }
        // Stores the copy taken before pixels were painted red, so the next comparison sees
        // unmarked values.
        MotionDetector.lastFrame = current;
        MotionDetector.lastWidth = width;
        MotionDetector.lastHeight = height;

        if (motion){
            if (framesHandler.motionListener != null){
                framesHandler.handler.post(new MotionNotifyTask(framesHandler));
            }
        }


        // Cleared last, after any notify post, so the shared flag stays set throughout the
        // conversion.
        CameraFrameProcessor.processing.set(false);
    }

    public FrameConverter(CameraFrameProcessor framesHandler, VideoFrame videoFrame) {
        this.processor = framesHandler;
        this.frame = videoFrame;
    }
}
