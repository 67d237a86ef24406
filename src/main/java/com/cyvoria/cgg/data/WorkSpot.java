package com.cyvoria.cgg.data;

import java.io.Serializable;

/**
 * A work spot (beacon) as the server describes it. major, minor and F1 to F3 are the values the
 * beacon advertises, kept as strings.
 */
public class WorkSpot implements Serializable {
    private static final long serialVersionUID = 1L;

    private String timestamp;
    private long id;
    private int approved;
    private String minor;
    private int irev;
    private long userId;
    private String name;
    private String f1;
    private String f2;
    private String f3;
    private String code;
    private String uuid;
    private String major;
    /**
     * True when this spot came back from checking a scanned beacon, false when it came from the
     * work-spot list.
     */
    private boolean afterCheck;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setIrev(int irev) {
        this.irev = irev;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getF1() {
        return f1;
    }

    public void setF1(String f1) {
        this.f1 = f1;
    }

    public String getF2() {
        return f2;
    }

    public void setF2(String f2) {
        this.f2 = f2;
    }

    public String getF3() {
        return f3;
    }

    public void setF3(String f3) {
        this.f3 = f3;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public boolean isAfterCheck() {
        return afterCheck;
    }

    public void setAfterCheck(boolean afterCheck) {
        this.afterCheck = afterCheck;
    }
}
