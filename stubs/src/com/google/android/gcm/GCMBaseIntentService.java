/*
 * Stand-in for the GCM client library's service base, which no registry serves: keeps the registration id
 * it is given and dispatches to onRegistered / onMessage / onError.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /**
     * The sender ids are ignored here, unlike the GCM library, which keeps them for retrying
     * registration.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.prefs(context).edit().putString(GCMRegistrar.PROPERTY_REG_ID, regId).apply();
                onRegistered(context, regId);
            } else if (error != null && !onRecoverableError(context, error)) {
                onError(context, error);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
