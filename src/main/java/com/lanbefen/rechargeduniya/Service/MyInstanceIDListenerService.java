/*
 * When the token refreshes, reads the stored GCM registration id and hands it to the Hotline
 * library so that it keeps a current token.
 */
package com.lanbefen.rechargeduniya.Service;

import com.freshdesk.hotline.Hotline;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
   @Override
  public void onTokenRefresh(){
       super.onTokenRefresh();
       final String token = GCMRegistrar.getRegistrationId(this);
       Hotline.getInstance(this).updateGcmRegistrationToken(token);
   }
}
