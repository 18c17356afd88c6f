/*
 * Stand-in for the GCM client library and the device's push service, which no registry serves.
 * register() gives this app on this device a registration id and delivers it as the REGISTRATION
 * broadcast; the app's GCMBaseIntentService keeps it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String PREFS = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stand-in device always has the push service. */
    public static void checkDevice(Context context) {
    }

    /** Throws when no receiver of this package takes the push service's broadcasts. */
    public static void checkManifest(Context context) {
        Intent receive = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for action " + ACTION_RECEIVE);
        }
    }

    public static void register(Context context, String... senderIds) {
        String regId = "regid-" + UUID.randomUUID();
        Intent registration = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        registration.addCategory(context.getPackageName());
        registration.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(registration);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    /** The app never marks the device as registered on its server. */
    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
