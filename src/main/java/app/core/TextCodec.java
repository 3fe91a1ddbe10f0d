package app.core;

import android.os.Environment;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Codec and storage helpers.
 */
public class TextCodec {

    /**
     * Decode ByteBuffer body into String
     */
    public static String decode(ByteBuffer buffer, Charset charset) {
        byte[] bytes;
        // Only the remaining bytes are decoded. From a backing array they are copied, which leaves
        // the position as it was; otherwise they are read, which advances the position.
        if (buffer.hasArray()) {
            bytes = Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(),
                    buffer.arrayOffset() + buffer.limit());
        } else {
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        }
        return new String(bytes, charset);
    }

    public static boolean isExternalStorageNotMounted() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Encode String into ByteBuffer
     */
    public static ByteBuffer encode(String string, Charset charset) {
        // The returned buffer wraps a new array, with position 0 and limit equal to the encoded
        // length.
        return ByteBuffer.wrap(string.getBytes(charset));
    }
}
