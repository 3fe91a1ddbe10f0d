/*
 * Class with only a constructor, which takes one string and holds no state.
 */
package app.core;

public class TextHolder {

    public TextHolder(String text) {
    }
}
