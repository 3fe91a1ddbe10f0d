package app.obralix.webcam;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A device as the server sends it: its id, its name and its owner's user id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class PojoDevice {
    /**
     * Jackson fills these through the setters below; JSON fields not declared here are dropped.
     */
    public String did;
    public String name;
    public String oid;

    /**
     * Jackson needs this no-argument constructor.
     */
    public PojoDevice() {
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
