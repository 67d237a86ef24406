/*
 * Serializable value holder for one office entry: register and detected flags, office name, id,
 * city, a wifi int and GpsInfo. The constructor sets five of the fields, and city and gpsInfo stay
 * null until their setters run.
 */
package com.cyvoria.cgg.data;

import java.io.Serializable;

public class WorkListInfo implements Serializable {
  /**
   * Serialization checks this value when reading, so a stream written with a different value fails
   * to deserialize.
   */
  private static final long serialVersionUID = 1L;
  private boolean register;
  private boolean detected;
  private String officeName;                  // Office Name
  private String id;
  private String city;                        // City
  private int wifi;
  /**
   * Serializing an instance with a non-null gpsInfo requires GpsInfo to be Serializable, because
   * Java serialization writes it as part of this object.
   */
  private GpsInfo gpsInfo;                    // GPS info


  public WorkListInfo(boolean register, boolean detected, String officeName, String id, int wifi) {
    this.register = register;
    this.detected = detected;
    this.officeName = officeName;
    this.id = id;
    this.wifi = wifi;
  }


  public void setOfficeName(String officeName) {
    this.officeName = officeName;
  }

  public String getOfficeName() {
    return officeName;
  }


  public void setRegister(boolean register) {
    this.register = register;
  }

  public boolean getRegister() {
    return register;
  }

  public void setDetected(boolean detected) {
    this.detected = detected;
  }

  public boolean getDetected() {
    return detected;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }


  public void setCity(String city) {
    this.city = city;
  }

  public String getCity() {
    return city;
  }

  public void setWifi(int wifi) { this.wifi = wifi; }

  public int getWifi() { return this.wifi; }

  public void setGpsInfo(GpsInfo gpsInfo) {
    this.gpsInfo = gpsInfo;
  }

  public GpsInfo getGpsInfo() {
    return gpsInfo;
  }

}
