/*
 * String constants naming the six clock-record slots of a work day, plus one for a privacy
 * protocol agreement flag.
 */
package com.cyvoria.cgg.constant;

public class Constants {
    public static final String WORK_IN = "WORK_IN";
    public static final String WORK_OUT = "WORK_OUT";
    public static final String LUNCH_OUT = "LUNCH_OUT";
    public static final String LUNCH_IN = "LUNCH_IN";
    public static final String OT_OUT = "OT_OUT";
    public static final String OT_IN = "OT_IN";

    public static final String HAS_AGREE_PRIVACY_PROTOCOL = "hasAgreePrivacyProtocol";
}
