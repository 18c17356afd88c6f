/*
 * Stand-in for the GCM client library's receiver, which no registry serves: hands the push service's
 * REGISTRATION and RECEIVE broadcasts to the app's GCMBaseIntentService (the one its manifest declares).
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services) {
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent(intent).setClassName(context, service.name));
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("No GCMBaseIntentService declared", e);
        }
    }
}
