package app.core;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CandidateInfo {
    public String sdpMid;
    public String sdp;
    public int sdpMLineIndex;
    
    /**
     * The constructor takes sdpMid, sdpMLineIndex, sdp, which differs from the field order.
     */
    @JsonCreator
    public CandidateInfo(@JsonProperty("sdpMid") String sdpMid, @JsonProperty("sdpMLineIndex") int sdpMLineIndex, @JsonProperty("sdp") String sdp) {
        this.sdpMid = sdpMid;
        this.sdp = sdp;
        this.sdpMLineIndex = sdpMLineIndex;
    }
}
