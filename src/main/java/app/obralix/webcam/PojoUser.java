package app.obralix.webcam;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user as the server sends it: its id and its subscription state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class PojoUser {
    public String id;
    /**
     * Stays 0 when the server leaves state out.
     */
    public int state;
}
