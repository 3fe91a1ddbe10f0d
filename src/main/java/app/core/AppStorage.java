package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;
import app.obralix.webcam.PojoUser;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Static access to the app's preferences (App.prefs). This device and the signed-in user are kept
 * as JSON under "this_device" and "user"; an empty or missing value reads as null.
 */
public final class AppStorage {
    public static final String TAG = AppStorage.class.getSimpleName();
    public static final Random random = new Random();

    public static String getString(String key, String defValue) {
        return App.prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() stores the value in memory at once and writes it to disk in the background, so a
        // read right after sees it.
        App.prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return App.prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        App.prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return App.prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        App.prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return App.prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        App.prefs.edit().putLong(key, value).apply();
    }

    public static PojoDevice getThisDevice() {
        return readJson("this_device", PojoDevice.class);
    }

    public static void saveThisDevice(PojoDevice device) {
        try {
            // On failure the previously stored device stays as it was; only a log line shows it.
            putString("this_device", App.jsonMapper.writeValueAsString(device));
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Could Not Save Device: " + e.getMessage());
        }
    }

    public static PojoUser getUser() {
        return readJson("user", PojoUser.class);
    }

    /**
     * The picture saved under the app's files folder by that name (an id or an e-mail), or null
     * when there is none.
     */
    public static Bitmap loadBitmap(String name) {
        File file = new File(App.appContext.getFilesDir(), name);
        // decodeFile also gives null when the file cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * A random number from 0 to bound - 1.
     */
    public static int randomInt(int bound) {
        // Bound must be positive: nextInt throws IllegalArgumentException for zero or less. For
        // example, bound 3 gives 0, 1 or 2.
        return random.nextInt(bound);
    }

    private static <T> T readJson(String key, Class<T> type) {
        // A missing key reads as "", so absent and empty both return null.
        String json = getString(key, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            return App.jsonMapper.readValue(json, type);
        } catch (IOException e) {
            Log.e(TAG, "Could Not Read " + key + ": " + e.getMessage());
            return null;
        }
    }
}
