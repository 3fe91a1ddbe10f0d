package app.core;

import android.util.Log;

import app.obralix.webcam.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads a picture to the app's files folder, named by email, then posts a DownloadEvent. A
 * failed download is only logged.
 */
public final class ImageDownloadTask implements Runnable {
    public static final String TAG = ImageDownloadTask.class.getSimpleName();
    public final String email;
    public final String url;
    public final String type;

    public ImageDownloadTask(String email, String url, String type) {
        this.email = email;
        this.url = url;
        this.type = type;
    }

    @Override
    public final void run() {
        // The email is the file name, so a later download for the same email replaces the earlier
        // file.
        File file = new File(App.appContext.getFilesDir(), email);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Could Not Download " + url + ": " + e.getMessage());
            // Removes a partly written file; the early return means no DownloadEvent is posted for
            // a failed download.
            file.delete();
            return;
        } finally {
            // The connection stays null when the URL could not be opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Posted only after the streams have closed, so the file is complete when the event
        // arrives.
        EventBus.getDefault().post(new DownloadEvent(type, email));
    }
}
