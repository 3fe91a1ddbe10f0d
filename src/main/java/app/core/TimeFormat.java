package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time parts of a recording's file name. Joined as date + "-" + time they read back with
 * the pattern "dd-MMM-yyyy-h-mm-a" in the default locale, as the recordings cleanup parses them.
 */
public final class TimeFormat {

    /**
     * A new formatter per call, as SimpleDateFormat is not thread-safe and none is shared.
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 12-hour time with an AM/PM marker; both halves must keep this pattern for cleanup to parse
     * them.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("h-mm-a", Locale.getDefault()).format(new Date(time));
    }
}
