/*
 * Saves and reads the user's privacy-protocol consent as a boolean under one SPUtils key; the read
 * returns false until a value has been stored.
 */
package com.cyvoria.cgg.util;

import android.content.Context;

public class PrivacyUtil {

    public static void updateAgreeProtocol(Context context, boolean isAgree) {
        SPUtils.set(context, "hasAgreePrivacyProtocol", isAgree);
    }

    public static boolean hasAgreeProtocol(Context context){
        return (boolean) SPUtils.get(context, "hasAgreePrivacyProtocol", false);
    }


}
