/*
 * Plain data holder for one crash: fifteen String properties with getters and setters, filled by
 * CrashTracker.buildTracker and turned into JSON by Gson. Numbers and flags are stored as text,
 * e.g. SDK "34", Height "2400", Tablet "false".
 */
package com.cyvoria.cgg.util.crashtracker.model;

/**
 * What CrashTracker records about a crash. It travels to CrashActivity as Gson JSON, so the
 * field names are the JSON keys.
 */
public class Tracker {

    /**
     * Gson reads the fields directly, so renaming any field below changes the JSON that
     * CrashActivity receives; the getters and setters play no part in it.
     */
    private String SDK;
    private String App_Version;
    private String ClassName;
    private String Cause;
    private String Stack_Trace;
    /**
     * Stays null when the throwable had no message.
     */
    private String Message;
    private String Localized_Message;
    private String Brand;
    private String Device;
    private String Model;
    private String Product;
    private String Incremental;
    private String Height;
    private String Width;
    /**
     * "true" or "false", from String.valueOf of a boolean.
     */
    private String Tablet;

    public String getSDK() {
        return SDK;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public String getApp_Version() {
        return App_Version;
    }

    /**
     * The parameter starts lower case and the field upper case, so the bare name assigns the
     * field; the same holds for each setter below, while setSDK needs this because its parameter
     * matches the field.
     */
    public void setApp_Version(String app_Version) {
        App_Version = app_Version;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getCause() {
        return Cause;
    }

    public void setCause(String cause) {
        Cause = cause;
    }

    public String getStack_Trace() {
        return Stack_Trace;
    }

    public void setStack_Trace(String stack_Trace) {
        Stack_Trace = stack_Trace;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getLocalized_Message() {
        return Localized_Message;
    }

    public void setLocalized_Message(String localized_Message) {
        Localized_Message = localized_Message;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getIncremental() {
        return Incremental;
    }

    public void setIncremental(String incremental) {
        Incremental = incremental;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getTablet() {
        return Tablet;
    }

    public void setTablet(String tablet) {
        Tablet = tablet;
    }
}
