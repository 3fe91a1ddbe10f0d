package app.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Records the frames it gets to an MP4 file at the given size, while not paused (it starts
 * paused). Each frame is one JPEG sample ('jpeg' sample entry) played at 30 per second. The file is
 * made at the first frame: ftyp, then an mdat that grows frame by frame. stop() writes the moov
 * after the mdat, so the file plays; a frame after resume() writes over that moov, and the next
 * stop() writes it again. No audio is recorded.
 */
public class StreamRecorder implements VideoSink {
    public final String path;
    public final int width;
    public final int height;
    public final boolean audio;
    public boolean paused = true;
    public RandomAccessFile file;
    public long mdatStart;
    public long mdatEnd;
    /**
     * Sample sizes in frame order; count says how many are used.
     */
    public int[] sizes = new int[256];
    public int count;

    public StreamRecorder(String path, int width, int height, boolean audio) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.audio = audio;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        // Paused frames are dropped, not buffered.
        if (paused) {
            return;
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        // Scaled to the recorder's size, so every sample matches the sample entry's width and
        // height.
        VideoFrame.Buffer scaled = buffer.cropAndScale(0, 0, buffer.getWidth(), buffer.getHeight(), width, height);
        VideoFrame.I420Buffer i420 = scaled.toI420();
        // The scaled buffer is released once converted; the frame's own buffer stays the caller's.
        scaled.release();
        ByteBuffer y = i420.getDataY(), u = i420.getDataU(), v = i420.getDataV();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Fixed-point BT.601 scaled by 256: Y=235 with U=V=128 gives 65390, and 65390 >> 8
                // = 255.
                int c = 298 * ((y.get(row * i420.getStrideY() + col) & 255) - 16) + 128;
                // U and V are half size both ways, so four pixels share one pair.
                int cu = (u.get(row / 2 * i420.getStrideU() + col / 2) & 255) - 128;
                int cv = (v.get(row / 2 * i420.getStrideV() + col / 2) & 255) - 128;
                pixels[row * width + col] = 0xff000000 | clamp(c + 409 * cv) << 16
                        | clamp(c - 100 * cu - 208 * cv) << 8 | clamp(c + 516 * cu);
            }
        }
        i420.release();
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        bitmap.recycle();
        try {
            if (file == null) {
                file = new RandomAccessFile(path, "rw");
                // Brand isom, minor 512, compatible brands isom, iso2 and mp41.
                byte[] ftyp = box("ftyp", ascii("isom"), ints(512), ascii("isomiso2mp41"));
                file.write(ftyp);
                // An 8-byte mdat header whose size is filled in by stop().
                file.write(box("mdat"));
                mdatStart = ftyp.length;
                // Samples start right after the mdat header, which stco points at.
                mdatEnd = mdatStart + 8;
            }
            // Seeking to mdatEnd writes over any moov that an earlier stop() appended.
            file.seek(mdatEnd);
            file.write(jpeg.toByteArray());
            mdatEnd += jpeg.size();
            // Cuts off the rest of an old moov that was longer than this frame.
            file.setLength(mdatEnd);
            // Doubles the size table when full: 256, then 512, then 1024 entries.
            if (count == sizes.length) {
                sizes = Arrays.copyOf(sizes, count * 2);
            }
            sizes[count++] = jpeg.size();
        } catch (IOException e) {
            // A write failure reaches the caller of onFrame unchecked.
            throw new RuntimeException(e);
        }
    }

    public synchronized void resume() {
        paused = false;
    }

    /**
     * Pauses and makes the file whole: the mdat's size, then the moov for the frames so far.
     */
    public synchronized void stop() {
        paused = true;
        if (file == null) {
            return;
        }
        // Identity matrix in 16.16 fixed point, with 2.30 for the last entry.
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        // 72 dpi both ways in 16.16, one frame per sample, depth 24 and no colour table.
        byte[] sampleEntry = box("jpeg", new byte[6], shorts(1), new byte[16], shorts(width, height),
                ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(24, -1));
        byte[] sampleSizes = ints(Arrays.copyOf(sizes, count));
        // Every sample lasts 1 tick, one chunk holds all samples, and stco gives its offset after
        // the mdat header.
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), sampleEntry), box("stts", ints(0, 1, count, 1)),
                box("stsc", ints(0, 1, 1, count, 1)), box("stsz", ints(0, 0, count), sampleSizes),
                box("stco", ints(0, 1, (int) mdatStart + 8)));
        byte[] minf = box("minf", box("vmhd", ints(1), new byte[8]),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        // Timescale 30 and duration count: 60 frames play for 2 s.
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 30, count), shorts(0x55c4, 0)),
                box("hdlr", ints(0, 0), ascii("vide"), new byte[12], ascii("VideoHandler\0")), minf);
        // Flags 3: the track is enabled and in the movie; its id is 1.
        byte[] trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, count), new byte[16], matrix,
                ints(width << 16, height << 16)), mdia);
        // Rate 1.0 and volume 1.0 in fixed point; the next track id is 2.
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 30, count, 0x10000), shorts(0x100), new byte[10],
                matrix, new byte[24], ints(2)), trak);
        try {
            file.seek(mdatStart);
            file.writeInt((int) (mdatEnd - mdatStart));
            file.seek(mdatEnd);
            file.write(moov);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void release() {
        // stop() writes the moov first, so a released file plays.
        stop();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        file = null;
    }

    static int clamp(int value) {
        // Drops the 8 fractional bits and limits the result to 0..255.
        return Math.max(0, Math.min(255, value >> 8));
    }

    static byte[] box(String type, byte[]... parts) {
        // The 4-byte size and 4-byte type come before the parts.
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(ascii(type));
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }

    static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        // Big-endian, as MP4 box fields are.
        buffer.asIntBuffer().put(values);
        return buffer.array();
    }

    static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2);
        for (int value : values) {
            buffer.putShort((short) value);
        }
        return buffer.array();
    }

    static byte[] ascii(String text) {
        // One byte per char for the four-character box codes.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
