/*
 * A plain holder whose setters fill each field and the nested spot. Getters expose the address,
 * registration flag, date, GPS pair, remarks and spot. The object is serialized whole, so the
 * nested WorkSpot must stay Serializable too, or writing it as an extra fails.
 */
package com.cyvoria.cgg.data;

import java.io.Serializable;

/**
 * One entry of the server's work-spot list: the registration (address, GPS, remarks) of a work
 * spot, with the spot itself nested. Passed to OfficeDetailBaiduActivity as a Serializable extra.
 */
public class WorkSpotFromWeb implements Serializable {
    /**
     * Explicit, so serialized copies survive compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String timestamp;
    private long id;
    private int approved;
    private String address;
    /**
     * Defaults to false until setRegistered runs.
     */
    private boolean registered;
    private int irev;
    private long userId;
    private String regDate;
    /**
     * Primitive doubles start at 0.0. An unset position therefore reads as latitude 0, longitude 0
     * rather than null.
     */
    private double gpsLat;
    private double gpsLong;
    private String remarks;
    /**
     * Null until setWorkSpot is called. getWorkSpot hands it back as is, so callers must check
     * before reading its fields.
     */
    private WorkSpot workSpot;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setIrev(int irev) {
        this.irev = irev;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public double getGpsLong() {
        return gpsLong;
    }

    public void setGpsLong(double gpsLong) {
        this.gpsLong = gpsLong;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public WorkSpot getWorkSpot() {
        return workSpot;
    }

    public void setWorkSpot(WorkSpot workSpot) {
        this.workSpot = workSpot;
    }
}
