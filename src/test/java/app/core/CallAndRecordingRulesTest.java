package app.core;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Recording file names read back by the cleanup's pattern; the codec order of call descriptions;
 * data-channel text.
 */
public class CallAndRecordingRulesTest {

    @Test
    public void recordingNameReadsBackWithTheCleanupPattern() throws Exception {
        // Parsed at minute precision, because the file name keeps only hours and minutes and any
        // seconds would be lost on the way back.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:07").getTime();
        // Built as ActivityMotionDetection names a recording, read as cleanOldRecordings does.
        String name = "Motion-" + TimeFormat.formatDate(time) + "-" + TimeFormat.formatTime(time) + ".mp4";
        // Only the date and time part may reach the parser, so both the prefix and the extension
        // are stripped first.
        String dateString = name.replace("Motion-", "").replace(".mp4", "");
        assertEquals(time, new SimpleDateFormat("dd-MMM-yyyy-h-mm-a").parse(dateString).getTime());
    }

    @Test
    public void vp9AndIsacGoFirst() {
        String sdp = "v=0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96 98\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\n";
        // Only the payload lists on the m-lines are reordered; the rtpmap lines stay where they
        // are.
        String expected = sdp.replace("SAVPF 111 103", "SAVPF 103 111").replace("SAVPF 96 98", "SAVPF 98 96");
        assertEquals(expected, SdpUtils.preferVp9AndIsac(sdp));
        // Without either codec the description is kept as it is.
        String vp8Only = "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n";
        assertEquals(vp8Only, SdpUtils.preferVp9AndIsac(vp8Only));
    }

    @Test
    public void channelTextIsDecodedFromTheBufferRemainder() {
        // Position 2 and limit 3 leave only "5" between them, so the decoder must read from
        // position to limit, not the whole array.
        ByteBuffer buffer = ByteBuffer.wrap("xx5yy".getBytes(StandardCharsets.UTF_8), 2, 1);
        assertEquals("5", TextCodec.decode(buffer, StandardCharsets.UTF_8));
        // The first decode must leave the position where it was, or this slice would be empty.
        assertEquals("5", TextCodec.decode(buffer.slice(), StandardCharsets.UTF_8));
    }
}
