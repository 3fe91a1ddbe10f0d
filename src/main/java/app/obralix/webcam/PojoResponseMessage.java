/*
 * Plain data holder for JSON messages mapped by Jackson; a given message fills whichever subset of
 * fields it carries. Unknown JSON properties are skipped instead of causing a failure, and @Keep
 * stops the shrinker from stripping or renaming the class, so Jackson can still reach its members
 * by reflection. Every field is public and also has a plain getter and setter, and none of them
 * validates or copies its value.
 */
package app.obralix.webcam;

import androidx.annotation.Keep;

import app.core.CandidateInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class PojoResponseMessage {
    /**
     * Absent numeric properties leave these ints at 0, so a stored 0 cannot be told apart from a
     * missing value.
     */
    public int mt;
    public int s;
    public String sdp;
    public String type;
    public String pass;
    public String name;
    /**
     * Absent list properties stay null rather than empty, so code iterating stuns, candidates,
     * devices or accesses must handle null.
     */
    public List<String> stuns;
    public String turn_ip;
    public String platform;
    public List<CandidateInfo> candidates;
    /**
     * Nested JSON objects are mapped into PojoUser and PojoDevice instances and stay null when the
     * message omits them.
     */
    public PojoUser user;
    public List<PojoDevice> devices;
    public PojoDevice device;
    public String g;
    public String candidate_id;
    public String candidate;
    public int label;
    public String device_id;
    public String device_name;
    /**
     * call_type, paid and web_paid also default to 0 when the message omits them.
     */
    public int call_type;
    public int paid;
    public String fcm_id;
    /**
     * The explicit false matches the Java default, so a message without onWifi reads as not on
     * Wi-Fi.
     */
    public boolean onWifi = false;
    public List<PojoSharedUser> accesses;
    public int web_paid;

    /**
     * Jackson derives property names from accessor names, so getWeb_paid and getFcm_id map to
     * web_paid and fcm_id, matching the field names.
     */
    public List<PojoSharedUser> getAccesses() {
        return accesses;
    }

    public void setAccesses(List<PojoSharedUser> accesses) {
        this.accesses = accesses;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getWeb_paid() {
        return web_paid;
    }

    public void setWeb_paid(int web_paid) {
        this.web_paid = web_paid;
    }

    public String getFcm_id() {
        return fcm_id;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    /**
     * The is-prefixed getter makes Jackson name this boolean property onWifi, the same as the
     * field.
     */
    public boolean isOnWifi() {
        return onWifi;
    }

    public void setOnWifi(boolean onWifi) {
        this.onWifi = onWifi;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public PojoDevice getDevice() {
        return device;
    }

    public void setDevice(PojoDevice device) {
        this.device = device;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getCandidate_id() {
        return candidate_id;
    }

    public void setCandidate_id(String candidate_id) {
        this.candidate_id = candidate_id;
    }

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public List<CandidateInfo> getCandidates() {
        return candidates;
    }

    /**
     * Setters store the given list as is, so later changes made by the caller show through this
     * object.
     */
    public void setCandidates(List<CandidateInfo> candidates) {
        this.candidates = candidates;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getTurn_ip() {
        return turn_ip;
    }

    public void setTurn_ip(String turn_ip) {
        this.turn_ip = turn_ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getStuns() {
        return stuns;
    }

    public void setStuns(List<String> stuns) {
        this.stuns = stuns;
    }

    public List<PojoDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<PojoDevice> devices) {
        this.devices = devices;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public PojoUser getUser() {
        return user;
    }

    public void setUser(PojoUser user) {
        this.user = user;
    }
}
