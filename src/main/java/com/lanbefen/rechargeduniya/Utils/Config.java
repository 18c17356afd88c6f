/*
 * Interface holding only constants: a registration server URL, a sender id, a log tag, and an
 * intent action name with the extra key that carries a message.
 */
package com.lanbefen.rechargeduniya.Utils;

public interface Config {
	
	  // CONSTANTS
			static final String YOUR_SERVER_URL =  "http://192.168.0.104:8081/gcm_server_files/register.php";
			
			// Google project id
			static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID"; 
		 
			/**
			 * Tag used on log messages.
			 */
			static final String TAG = "GCM Android Example";
		 
			static final String DISPLAY_MESSAGE_ACTION =
					"com.hotel.b2c.DISPLAY_MESSAGE";
		 
			static final String EXTRA_MESSAGE = "message";

}
