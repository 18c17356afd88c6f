/*
 * Shows the splash layout, then sets up the Hotline support SDK with an app ID and key read from
 * the manifest's application meta-data, and starts Crashlytics through Fabric. It reads stored
 * login values from the "PrechargePrefs" preferences and checks the GCM setup. A background thread
 * then either starts GCM registration or hands the existing registration id to
 * GcmRegistrationAsyncTask. After waiting, it opens Login and finishes itself.
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineConfig;
import com.google.android.gcm.GCMRegistrar;
import com.lanbefen.rechargeduniya.Service.GCMIntentService;
import com.lanbefen.rechargeduniya.Service.GcmRegistrationAsyncTask;

import io.fabric.sdk.android.Fabric;

public class Splash extends Activity {
	/**
	 * Milliseconds the background thread sleeps before moving on, so 5000 gives a five-second
	 * splash.
	 */
	protected int _splashTime = 5000;
	private Thread splashTread;
	SharedPreferences prefs;
	private String username = "", password = "";
	boolean isContactWritten = false;
	private static final String HOTLINE_APP_ID = "YOUR_HOTLINE_APP_ID";
	private static final String HOTLINE_APP_KEY = "YOUR_HOTLINE_APP_KEY";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		try {
			String appID = "";
			String appKey = "";
	        PackageManager manager = this.getBaseContext().getPackageManager();
	        try {
	            ApplicationInfo info = manager.getApplicationInfo(this.getApplicationContext().getPackageName(),
	                    PackageManager.GET_META_DATA);
	            Bundle meta = info.metaData;
	            // A missing meta-data key (or no meta-data bundle) throws NullPointerException
	            // here, which the inner catch logs; appID and appKey then stay empty and Hotline
	            // is still initialised with them.
	            appID = meta.get(HOTLINE_APP_ID).toString();
	            appKey = meta.get(HOTLINE_APP_KEY).toString();
	        }catch (Exception e){
	            Log.e("{exception}","" + e.getMessage());
	        }
	        HotlineConfig hlConfig = new HotlineConfig(appID, appKey);
	        hlConfig.setVoiceMessagingEnabled(true);
	        hlConfig.setCameraCaptureEnabled(true);
	        hlConfig.setPictureMessagingEnabled(true);
	        Hotline.getInstance(this).init(hlConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Fabric.with(this, new Crashlytics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		prefs=getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
		
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		
		isContactWritten = prefs.getBoolean("isContactWritten", false);

		GCMIntentService.PAGE = 0;
		// GCMRegistrar checks that the device supports GCM and that the manifest declares what it
		// needs; both run on the UI thread before the background thread starts.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String dev_id = GCMRegistrar.getRegistrationId(this);
		final Context context = this;

		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// An empty registration id means the device is not yet registered, so
					// registration is requested; otherwise the known id is passed to
					// GcmRegistrationAsyncTask.
					if (dev_id.equals("")) {
						GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
					} else {
						new GcmRegistrationAsyncTask(context).execute(dev_id);
					}

					sleep(_splashTime);
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					Intent i = new Intent(context, Login.class);
					startActivity(i);
					finish();
				}
			}
		};

		splashTread.start();

	}

}
