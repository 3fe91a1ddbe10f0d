/*
 * Holds an SSID in first and its password in second.
 */
package app.core;

public class CredentialPair {
    public String first;
    public String second;

    public CredentialPair(String ssid, String password, boolean viaNew) {
        this.first = ssid;
        this.second = password;
    }
}
