package app.obralix.webcam;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user this device is shared with; picture is the URL of the user's avatar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class PojoSharedUser {
    /**
     * Any of these stays null when the server leaves it out.
     */
    public String email;
    public String picture;
    public String name;
}
