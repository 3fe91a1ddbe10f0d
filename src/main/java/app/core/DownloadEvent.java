package app.core;

/**
 * Posted when a download has been saved under the app's files folder, named by email.
 */
public class DownloadEvent {
    /**
     * The type given to the ImageDownloadTask that saved the file.
     */
    public String type;
    public String email;

    public DownloadEvent(String type, String email) {
        this.type = type;
        this.email = email;
    }
}
