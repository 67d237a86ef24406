/*
 * Opens DialogActivity with a copy of the received intent's extras, but only when ApkUtil does not
 * report the app as in the background; otherwise the broadcast is ignored.
 */
package com.cyvoria.cgg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvoria.cgg.activity.DialogActivity;
import com.cyvoria.cgg.util.ApkUtil;

public class TokenTimeOutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ApkUtil.isApplicationBroughtToBackground(context)){
            Bundle bundle = null;
            if (intent != null){
                bundle = intent.getExtras();
            }

            Intent dialogIntent = new Intent(context, DialogActivity.class);
            if (bundle != null) {
                dialogIntent.putExtras(bundle);
            }
            // The receiver's context is not an Activity, so Android requires the new-task flag to
            // start an activity from it.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }
    }
}
