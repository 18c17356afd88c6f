/*
 * Receives GCM push messages and routes each one to a Hotline hand-off, a refresh of the local
 * service-status table, or a stored notification. onMessage sends Hotline bundles to that library.
 * A message containing "Code:365" reads the saved credentials from PrechargePrefs and starts
 * Auth_chk, which calls the ChekAuthentication SOAP method and rewrites the MyDatabaseManager
 * entries from the returned menu JSON. Any other message is shown through generateNotification and
 * inserted into PushTable with a timestamp. The static prefs field is shared with the static
 * generateNotification, so onMessage assigns it before that method runs.
 */
package com.lanbefen.rechargeduniya.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.freshdesk.hotline.Hotline;
import com.google.android.gcm.GCMBaseIntentService;
import com.lanbefen.rechargeduniya.HomeScreen;
import com.lanbefen.rechargeduniya.Login;
import com.lanbefen.rechargeduniya.MySQLiteHelper;
import com.lanbefen.rechargeduniya.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import pellaVik.MyDatabaseManager;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";
    /**
     * Public and static, so any class can read it. generateNotification sets it to 4 when a user
     * is stored.
     */
    public static int PAGE = 0;

    /**
     * Assigned in onMessage and read by generateNotification. It must be set before
     * generateNotification is called.
     */
    static SharedPreferences prefs;

    SQLiteDatabase database;
    /**
     * Filled from preferences just before Auth_chk starts, and passed to it as its first two
     * parameters.
     */
    String username = "", password = "";

    /**
     * The endpoint, namespace and this action are used together by Auth_chk. The action is the
     * namespace followed by the method name.
     */
    private static final String SOAP_ACTION_AUTHENTICATION = "http://topup.example/ChekAuthentication";
    private static final String SOAP_METHOD_AUTHENTICATION = "ChekAuthentication";
    private static final String SOAP_ACTION_CONTENT = "http://topup.example/GetContent";
    private static final String SOAP_METHOD_CONTENT = "GetContent";
    private static final String NAME_SPACE = "http://topup.example/";
    private static final String URL = "https://topup.example/appservice.asmx";

    /**
     * Formats the time stored with each message in PushTable: month, day and year, then hours and
     * minutes in 24-hour form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  HH:mm");
    /**
     * Field initialisers run at construction, so these helpers are built with the service itself
     * as their context.
     */
    Context context = GCMIntentService.this;
    MySQLiteHelper dbHelper = new MySQLiteHelper(context);

    private MyDatabaseManager databaseManager = new MyDatabaseManager(context);

    public GCMIntentService() {
        // Passes the sender id to the GCM base class for registration.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.d("----OnRegistered-----", regId);
        // The registration id is forwarded on a background task, because reporting it involves a
        // network request.
        new GcmRegistrationAsyncTask(context).execute(regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
    }


    //NOTIFICATION ARRIVED
    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onMessage(): bundle=" + bundle);
        final Hotline hotline = Hotline.getInstance(this);
        // Bundles recognised by Hotline go only to that library. They are neither shown by
        // generateNotification nor saved in PushTable.
        if (Hotline.isHotlineNotification(bundle)){
            hotline.handleGcmMessage(bundle);
        }else {
            prefs = context.getSharedPreferences("PrechargePrefs",
                    Context.MODE_PRIVATE);
            Log.i(TAG, "Received message");
            Log.i("All", "" + intent.getExtras());
            // The code below calls contains on this value directly, so every non-Hotline push must
            // carry a message extra.
            String message = intent.getExtras().getString("message");

            // A message containing Code:365 is not shown to the user; it only triggers a status
            // refresh. The stored credentials become empty strings if none were saved.
            if (message.contains("Code:365")) {
                try {
                    prefs = getSharedPreferences(
                            "PrechargePrefs", MODE_PRIVATE);
                    username = prefs.getString("username", "");
                    password = prefs.getString("password", "");
                    new Auth_chk().execute(username, password, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Other messages are shown first and then stored with their text and formatted
                // time. Both steps share one try, so if generateNotification throws, the insert is
                // skipped.
                database = dbHelper.getWritableDatabase();
                prefs = context.getSharedPreferences("PrechargePrefs",
                        Context.MODE_PRIVATE);
                try {
                    Log.d("------Massage-----", message);
                    generateNotification(context, message);

                    ContentValues values = new ContentValues();
                    values.put("msg", message);
                    values.put("time", "" + dateFormat.format(new Date()));

                    database.insert("PushTable", null, values);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Builds one notification. Tapping it opens HomeScreen if a username or password is stored,
     * and Login otherwise. For a stored user it also sets PAGE and broadcasts the message with the
     * DISPLAY_MESSAGE action. The fixed id 0 passed to notify makes each new notification replace
     * the previous one.
     */
    public static void generateNotification(Context context, String message) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon,message, when);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent;
        String uid = prefs.getString("username", "");
        String pwd = prefs.getString("password", "");
        if (uid.length() > 0 || pwd.length() > 0) {
            notificationIntent = new Intent(context, HomeScreen.class);
            PAGE = 4;
            Intent intent = new Intent("com.hotel.b2c.DISPLAY_MESSAGE");
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
        } else {
            notificationIntent = new Intent(context, Login.class);
        }

        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity
        // instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notification.contentIntent = intent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(0, notification);
    }


    /**
     * Runs the authentication call off the main thread. In onPostExecute it replaces the local
     * service-status entries with the menu the call returns. params[0] is the username and
     * params[1] the password.
     */
    private class Auth_chk extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            SoapSerializationEnvelope envelope;
            SoapObject request;
            String st = "";
            try {
                request = new SoapObject(NAME_SPACE,
                        SOAP_METHOD_AUTHENTICATION);
                envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // Credentials travel in a SecureAuthentication SOAP header with MustUnderstand set
                // to 1. The request body carries no properties.
                Element auth = new Element().createElement(NAME_SPACE,
                        "SecureAuthentication");
                auth.setAttribute(null, "MustUnderstand", "1");
                Element user = new Element().createElement(NAME_SPACE,
                        "UserName");
                user.addChild(Node.TEXT, params[0]);
                Element pass = new Element().createElement(NAME_SPACE,
                        "Password");
                pass.addChild(Node.TEXT, params[1]);
                auth.addChild(Node.ELEMENT, user);
                auth.addChild(Node.ELEMENT, pass);
                Element[] header = new Element[1];
                header[0] = auth;
                envelope.headerOut = header;
                // dotNet makes ksoap2 serialize the request in the form an ASP.NET service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The timeout is 60000 ms, that is, one minute.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL, 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION_AUTHENTICATION,
                        envelope);
                // Any failure leaves st as the empty string. onPostExecute then fails to parse it
                // as JSON and only logs the exception.
                st = envelope.getResponse().toString();


            } catch (Exception e) {
                e.printStackTrace();
            }

            return st;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonCom, jsonCom1, jsonObj2;
            try {
                jsonCom = new JSONObject(result);
                // The Authentication object is accepted either nested under Response or at the top
                // level. Which path is taken depends on whether the serialized JSON contains the
                // text Response anywhere.
                if (jsonCom.toString().contains("Response")) {
                    jsonObj2 = jsonCom.getJSONObject("Response");
                    jsonCom1 = jsonObj2.getJSONObject("Authentication");
                } else {
                    jsonCom1 = jsonCom.getJSONObject("Authentication");
                }

                int code = jsonCom1.getInt("Code");
                // Only a positive Code triggers the rewrite. Zero or a negative value leaves the
                // stored statuses untouched.
                if (code > 0) {
                    JSONArray jArray1 = new JSONArray();
                    JSONObject jobj1 = null;
                    jArray1 = jsonCom.getJSONArray("Menu");

                    try {
                        databaseManager.open();
                        // All existing entries are deleted before reinserting, so afterwards the
                        // table holds only what this response lists.
                        databaseManager.delete();
                        databaseManager.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < jArray1.length(); i++) {
                        jobj1 = jArray1.getJSONObject(i);
                        databaseManager = new MyDatabaseManager(context);
                        JSONArray jSubArray = new JSONArray();
                        jSubArray = jobj1.getJSONArray("SubServiceList");
                        JSONObject o;
                        String Status, SubServiceName, subStatus, ServiceName;
                        ServiceName = jobj1.getString("MainServiceName");
                        Status = jobj1.getString("IsStatus");
                        // Each sub-service keeps its own status only when its main service is
                        // "true", ignoring case; otherwise the main status is stored for it. For
                        // example, main "false" with sub "true" saves "false".
                        for (int j = 0; j < jSubArray.length(); j++) {
                            o = jSubArray.getJSONObject(j);
                            SubServiceName = o.getString("SubServiceName");
                            subStatus = o.getString("SubIsStatus");

                            try {
                                databaseManager.open();
                                databaseManager.insertEntries(SubServiceName,
                                        Status.equalsIgnoreCase("true") ? subStatus
                                                : Status, ServiceName);
                                databaseManager.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }


}
