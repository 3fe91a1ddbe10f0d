package app.core;

/**
 * Stores a modifiable string.
 */
public class NameHolder {
    public String value;

    /**
     * Stores the name as given; later writes to value replace it.
     */
    public NameHolder(String name) {
        this.value = name;
    }
}
