package app.core;

/**
 * Mutable holder of a title, an enabled flag, a count and a url.
 */
public class ConfigEntry {
    public String title;
    public boolean enabled;
    public int count;
    public String url;

    public ConfigEntry(boolean enabled, String name, String target, int size) {
        this.enabled = enabled;
        this.title = name;
        this.url = target;
        this.count = size;
    }
}
