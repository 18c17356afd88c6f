/*
 * Runs after GCM registration and reports the registration id and the device IMEI to the recharge
 * server in a GET request. It then passes the id held by GCMRegistrar to the Hotline library.
 */
package com.lanbefen.rechargeduniya.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.freshdesk.hotline.Hotline;
import com.google.android.gcm.GCMRegistrar;
import com.lanbefen.rechargeduniya.Utils.CustomHttpClient;

public class GcmRegistrationAsyncTask extends AsyncTask<String, Void, String> {

        private Context context;

        public GcmRegistrationAsyncTask(Context context) {
            super();
            this.context = context;
        }

    @Override
    protected void onPostExecute(String registrationToken) {
        // A null result is skipped, but an empty id from GCMRegistrar is still passed on.
        if (registrationToken != null) {
            Hotline.getInstance(context).updateGcmRegistrationToken(registrationToken);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String regId = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            String IMEI = tm.getDeviceId();

            // Creat URL
            String url = "https://topup.example/GPrsSMS/Gprs2.aspx?msg=PUSHNOTI%20"+params[0]+"%20"+IMEI+"%20YOUR_SHARED_SECRET";

            // Errors from this request are only logged, so the id lookup below runs either way.
            CustomHttpClient.executeHttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        regId = GCMRegistrar.getRegistrationId(context);
        return regId;
    }

}
