/*
 * Holds the details of one clock record, covering coordinates, address, record time, IP address,
 * SSID and an encoded image, and formats some of them for display. getGpsAddress, getDate and
 * getTime derive text from the stored fields, while getImage calls BitmapUtil.string2Bitmap on
 * encodedImage each time it is called.
 */
package com.cyvoria.cgg.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.util.BitmapUtil;

public class TimeRecordDetail {
    private double gpsLat;
    private double gpsLong;
    private String address;
    private String recordTime;
    private String ipAddress;
    private String encodedImage;
    private String ssid;

    public String getAddress() {
        return address;
    }

    public String getGpsAddress(Context context){
        // Builds two lines from the localized labels and Java's default double text; unset
        // coordinates print as 0.0, so the result is the latitude label and 0.0, a newline, then
        // the longitude label and 0.0.
        return context.getString(R.string.latitude) + gpsLat + "\n" + context.getString(R.string.longitude) + gpsLong;
    }

    public String getDate(){
        String result = "";
        try{
            // A null recordTime or one shorter than 10 characters throws here; the exception is
            // caught and the empty string is returned.
            result = recordTime.substring(0,10);
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    // Converts the time part of recordTime to a 12-hour display string
    public String getTime(){
        // Stays empty when recordTime is null or shorter than 19 characters, because the first
        // substring then throws before anything is assigned.
        String result = "";
        try{
            // Characters 11 to 18 hold the time. For example, 15:04:09 becomes 3:04:09 PM,
            // 12:30:00 becomes 12:30:00 PM and 09:30:00 becomes 09:30:00 AM. If the hour does not
            // parse, the raw 8-character time is returned without AM or PM.
            result = recordTime.substring(11,19);
            int hour = Integer.parseInt(result.substring(0,2));
            // Hour 0 takes the AM branch unchanged, so 00:15:00 becomes 00:15:00 AM rather than a
            // 12-hour form.
            if(hour >= 12){
                if(hour > 12) hour = hour - 12;
                result = hour + result.substring(2) + " PM";
            }else{
                result = result + " AM";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap getImage(){
        return BitmapUtil.string2Bitmap(encodedImage);
    }

    public double getGpsLong() {
        return gpsLong;
    }

    public void setGpsLong(double gpsLong) {
        this.gpsLong = gpsLong;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
