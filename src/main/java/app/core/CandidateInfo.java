package app.core;

public class CandidateInfo {
    public String name;
    public String type;
    public int port;
    
    /**
     * The constructor takes name, port, type, which differs from the field order.
     */
    public CandidateInfo(String name, int port, String type) {
        this.name = name;
        this.type = type;
        this.port = port;
    }
}
