/*
 * Runs a live support chat screen that talks to a SOAP support service and a separate HTTP check.
 * Connect first validates the retailer's mobile number over HTTP, then obtains the user's session
 * key and the helpdesk peer's key, and after that polls for incoming messages every five seconds.
 * Worker threads do every network call and report back through Handlers created on the main
 * thread, so all view changes happen there. The two session keys in fromguid and toguid are shared
 * by the connect, send, poll and disconnect steps.
 */
package com.lanbefen.rechargeduniya.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public  class LiveSupport extends Fragment implements
	View.OnClickListener {
	/**
	 * Holds the saved login; only "username" is read here and becomes part of the nickname and the
	 * validation request.
	 */
	SharedPreferences prefs;
	Context mContext;
	Button send;
	EditText txtMsg;
	LinearLayout msgView;
	LinearLayout formView;
	EditText txtUsername;
	EditText txtLivePhone;
	LinearLayout.LayoutParams params;
	String usernumber;
	String password;
	Button btnConnect;
	Button btnCancel;
	String[] spinnerArray;
	ArrayList<String> catArray;
	/**
	 * Buffer for one poll's incoming messages; getHandler replaces it with the delivered list and
	 * resets it after drawing.
	 */
	ArrayList<String> getMsg = new ArrayList<String>();
	private static final String NAMESPACE = "http://www.topupservice.example";
	private static final String URL = "https://www.topupservice.example/rsupportservice.asmx";
	private static final String METHOD_NAME = "CreateUniqueKey";
	private static final String METHOD_NAME_STARTSESSION = "StartSessionWithGuid";
	private static final String SOAP_ACTION = "http://www.topupservice.example/CreateUniqueKey";
	private static final String SOAP_ACTION_STARTSESSION = "http://www.topupservice.example/StartSessionWithGuid";
	private static final String METHOD_NAME_SEND = "SendMessage";
	private static final String SOAP_ACTION_SEND = "http://www.topupservice.example/SendMessage";
	private static final String METHOD_NAME_GET = "GetMessages";
	private static final String SOAP_ACTION_GET = "http://www.topupservice.example/GetMessages";
	private static final String METHOD_NAME_GETCAT = "GetCategories";
	private static final String SOAP_ACTION_GETCAT = "http://www.topupservice.example/GetCategories";
	private static final String METHOD_NAME_DISCON = "DisconnectSession";
	private static final String SOAP_ACTION_DISCON = "http://www.topupservice.example/DisconnectSession";
	Handler handler, sendHandler, getHandler, catHandler, myHandler;
	Handler phoneHandler;
	/**
	 * Key returned by CreateUniqueKey for this user; sent as the sender on send, the receiver on
	 * poll and the own key on disconnect.
	 */
	private String fromguid = "";
	/**
	 * Peer key: the second "|"-separated part of the StartSessionWithGuid reply, used as the
	 * target for sends and the sender for polls.
	 */
	private String toguid = "";
	Runnable thredrunnable;
	Spinner Spcategory;
	ImageButton btn1;
	/**
	 * Category id to display name, filled by getCategory and searched by value in connect to turn
	 * the spinner text back into an id.
	 */
	Map<String, String> mCat;
	ProgressDialog pgDialog;
	/**
	 * Set true when the whole connect chain finishes and false when any step throws, so false
	 * covers every failure and not only timeouts.
	 */
	boolean isTimeout = true;
	/**
	 * Raw body from the validation request; threadTask's handler compares it with "Valid".
	 */
	String isChat,result, title;
	Thread callService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.livesupport, container, false);
		 // Locks the screen to the orientation it opened in, still allowing sensor flips within
		 // it, so turning the device doesn't switch between portrait and landscape.
		 if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
               getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
             }
             else {
            	 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
             }
 // Shared row layout for every chat line, full width with a 5 px top margin, reused by both sent
 // and received rows.
 params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(0, 5, 0, 0);
		mContext = rootView.getContext();
		prefs =getActivity().getSharedPreferences(
				"PrechargePrefs", Context.MODE_PRIVATE);

		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");

		send = (Button) rootView.findViewById(R.id.btnLiveSend);
		txtMsg = (EditText) rootView.findViewById(R.id.txtLiveText);
		msgView = (LinearLayout) rootView.findViewById(R.id.layoutLive);
		formView = (LinearLayout) rootView.findViewById(R.id.layoutForm);
		btnConnect = (Button) rootView.findViewById(R.id.btnLiveConnect);
		btnCancel = (Button) rootView.findViewById(R.id.btnLiveCancel);
		btnConnect.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		txtUsername = (EditText) rootView.findViewById(R.id.liveUser);
		txtLivePhone = (EditText) rootView.findViewById(R.id.txtLivePhone);
		btn1 = (ImageButton) rootView.findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		btn1.setVisibility(View.GONE);
		Spcategory = (Spinner) rootView.findViewById(R.id.spCategory);
		// Starts the category fetch at once; the spinner has no adapter until catHandler runs
		// catAssign.
		getCategory();

		send.setOnClickListener(this);
		// Only the connect form is visible at first; the chat area, input, send and disconnect
		// controls appear once connect succeeds.
		msgView.setVisibility(View.GONE);
		txtMsg.setVisibility(View.GONE);
		send.setVisibility(View.GONE);
		btn1.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * CategoryItemAssign
	 */
	public void catAssign() {

		// Wraps spinnerArray, whose index 0 is the "Select Category" placeholder that onClick
		// refuses as a choice.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_dropdown_item,
				spinnerArray);
		Spcategory.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Creates a session key, starts a support session for the selected
	 * category and notifies {@link #handler} with the outcome.
	 */
	private void connect() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					int categoryid = 0;

					// Finds the id by matching the selected display text against map values; if
					// nothing matches, categoryid stays 0, and with duplicate names the HashMap's
					// iteration order decides which id wins.
					Iterator<Map.Entry<String, String>> itr = mCat.entrySet()
							.iterator();
					while (itr.hasNext()) {
						Map.Entry mEntry = itr.next();
						if (mEntry.getValue().toString()
								.equals(Spcategory.getSelectedItem().toString())) {
							categoryid = Integer.parseInt(mEntry.getKey()
									.toString());
							break;
						}
					}

					Log.d("CategoryID", "" + categoryid);
					// Step one: asks the service for a new unique key, which becomes fromguid.
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL, 60000);
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);

					SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
					String results = res.toString();
					fromguid = results;
					Log.d("Connect", results);

					SoapObject requeststartsession = new SoapObject(NAMESPACE,
							METHOD_NAME_STARTSESSION);
					// Nickname is the typed name followed by the account number in brackets, e.g.
					// "Sam" with number "9000" gives "Sam(9000)".
					requeststartsession.addProperty("NickName", txtUsername
							.getText().toString()
							+ "("
							+ usernumber
							+ ")");
					requeststartsession.addProperty("RetailerGuid", fromguid);
					requeststartsession.addProperty("CategoryID", categoryid);
					SoapSerializationEnvelope envelopestartsession = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelopestartsession.dotNet = true;
					envelopestartsession.setOutputSoapObject(requeststartsession);

					HttpTransportSE androidHttpTransportstartsession = new HttpTransportSE(
							URL, 60000);
					androidHttpTransportstartsession.debug = true;

					androidHttpTransportstartsession.call(
							SOAP_ACTION_STARTSESSION, envelopestartsession);

					SoapPrimitive resultstartsession = (SoapPrimitive) envelopestartsession
							.getResponse();
					String results1 = resultstartsession.toString();
					// String.split takes a regex, where a bare "|" means alternation; swapping it
					// for the literal "<&&>" first makes the split cut only at the real separator.
					results1 = results1.replace("|", "<&&>");
					String fromtoguid[] = results1.split("<&&>");
					// The peer key is the part after the first separator; a reply with no
					// separator throws here and is reported as a failure with isTimeout false.
					toguid = fromtoguid[1];
					Log.d("StartSession", results1);
					Log.d("Touid", toguid);
					isTimeout = true;
					// Handler was created in onClick, so the dialog and view changes in it run on
					// the main thread.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					isTimeout = false;
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {

		// Disconnect clears all drawn chat rows but leaves the chat controls visible.
		if (v == btn1) {
			disconnect();
			msgView.removeAllViews();
			Toast.makeText(mContext,
					"You are disconnected from Live Support.",
					Toast.LENGTH_LONG).show();
		} else if (v == btnConnect) {

			// Created before any request starts so that connect() always has a handler to post to.
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);

					try {      
						if (pgDialog != null && pgDialog.isShowing()) {
							pgDialog.dismiss();
							pgDialog = null;
						}
						if (!isTimeout)
							Toast.makeText(mContext,
									"Service Connection timed out.",
									Toast.LENGTH_LONG).show();
						else if (toguid.equals("SORRY, NO HELPDESK USER ONLINE.")
								&& !toguid.contains("-")) {
							Toast.makeText(mContext,
									"SORRY, NO HELPDESK USER ONLINE.",
									Toast.LENGTH_LONG).show();
						} else {
							msgView.setVisibility(View.VISIBLE);
							txtMsg.setVisibility(View.VISIBLE);
							send.setVisibility(View.VISIBLE);
							btn1.setVisibility(View.VISIBLE);
							formView.setVisibility(View.GONE);
							getMessage();

						}
					} catch (Exception e) {
						Log.d("Error", "Progress Dialog");
						e.printStackTrace();
					}
				}
			};
			// Position 0 is the placeholder entry, so a must be at least 1 to pass the checks
			// below.
			final int a = Spcategory.getSelectedItemPosition();

			if (txtLivePhone.getText().toString().equals(""))
				Toast.makeText(mContext, "Please Enter Mobile Number.",
						Toast.LENGTH_LONG).show();
			else if (txtUsername.getText().toString().equals(""))
				Toast.makeText(mContext, "Please Enter Nick Name.",
						Toast.LENGTH_LONG).show();
			else if (a == 0)
				Toast.makeText(mContext, "Please Select Category.",
						Toast.LENGTH_LONG).show();
			else {
				// Stays up through the validation and connect calls and is dismissed either by
				// handler1 on a rejected validation or by handler after connect.
				pgDialog = ProgressDialog.show(mContext, "Topup Portal",
						Html.fromHtml("Please wait,Connecting user..."));

				// Runs connect() only after threadTask's handler sees a "Valid" reply, so the SOAP
				// session never starts for a rejected number.
				phoneHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						connect();
					}
				};
				// Account number and entered phone travel in one msg parameter joined by an
				// encoded space, e.g. "u1" and "98" give msg=u1%2098.
				String address = "https://www.topupservice.example/ValidateRetailerMobile.aspx?msg="
						+ usernumber + "%20" + txtLivePhone.getText().toString();
				Log.d("Live Chat", address);
				title ="Live Chat";
				threadTask(address, 5);
			}
		} else if (v == btnCancel) {

			// Clears the nickname and resets the category to the placeholder; the phone field
			// keeps its text.
			txtUsername.setText("");
			Spcategory.setSelection(0);

		} else if (v == send) {
			if (!txtMsg.getText().toString().equals("")) {
				// Captured as final so both the worker thread and sendHandler see the text as it
				// was when Send was pressed.
				final String sendmsg = txtMsg.getText().toString();
				// Draws the user's own line only after the service call returns; if the call
				// throws, nothing is drawn and the input keeps its text.
				sendHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// With weight 9 and the icon at weight 0, the text takes the spare row
						// width and the user icon sits on the right.
						params1.weight = 9.0f;

						TextView tvv = new TextView(mContext);
						tvv.setText(sendmsg);
						tvv.setPadding(5, 0, 0, 5);
						tvv.setBackgroundColor(getResources().getColor(
								R.color.white));
						tvv.setLayoutParams(params1);
						tvv.setGravity(Gravity.RIGHT);

						LinearLayout lay = new LinearLayout(mContext);
						lay.setLayoutParams(params);
						lay.setGravity(Gravity.CENTER_VERTICAL);
						lay.setBackgroundColor(getResources().getColor(
								R.color.white));

						ImageButton button2 = new ImageButton(mContext);
						button2.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.icon_user));
						button2.setLayoutParams(params2);
						lay.addView(tvv);
						lay.addView(button2);

						msgView.addView(lay);
						txtMsg.setText("");
					}
				};
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {

							SoapObject request = new SoapObject(NAMESPACE,
									METHOD_NAME_SEND);
							Log.d("Msg", sendmsg);
							request.addProperty("FromGuid", fromguid);
							request.addProperty("ToGuid", toguid);
							request.addProperty("Message", sendmsg);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
									SoapEnvelope.VER11);
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);

							HttpTransportSE androidHttpTransport = new HttpTransportSE(
									URL, 60000);
							androidHttpTransport.debug = true;

							androidHttpTransport
									.call(SOAP_ACTION_SEND, envelope);

							SoapPrimitive res = (SoapPrimitive) envelope
									.getResponse();
							String results = res.toString();
							Log.d("Send", results);
							sendHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}).start();

			}
		}
	}

	/** Polling stops with the fragment. */
	@Override
	public void onDestroy() {
		// Removing the pending poll stops the five-second loop, since each run reschedules itself
		// only when it is executed.
		if (myHandler != null) {
			myHandler.removeCallbacks(thredrunnable);
		}
		super.onDestroy();
	}

	/**
	 * Stops polling for messages and closes the support session.
	 */
	public void disconnect() {

		// Unlike onDestroy, this has no null check, so it expects getMessage to have run and
		// created myHandler first.
		myHandler.removeCallbacks(thredrunnable);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_NAME_DISCON);

					request.addProperty("myGuid", fromguid);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL, 60000);
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION_DISCON, envelope);

					SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
					String results = res.toString();
					Log.d("Disconnect", results);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	public void getCategory() {

		catHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					// One extra slot in front for the placeholder, e.g. categories [A, B] become
					// ["Select Category", A, B].
					spinnerArray = new String[catArray.size() + 1];

					spinnerArray[0] = "Select Category";
					for (int i = 0; i < catArray.size(); i++) {
						spinnerArray[i + 1] = catArray.get(i);

					}
					catAssign();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_NAME_GETCAT);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL, 60000);
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION_GETCAT, envelope);

					Object res = envelope.getResponse();
					mCat = new HashMap<String, String>();
					catArray = new ArrayList<String>();
					String results = res.toString();
					// Keeps the text between the first "{" and the first "}", excluding the brace,
					// then splits entries on ";".
					results = results.substring(results.indexOf("{"),
							results.indexOf("}"));
					String[] main = results.split(";");
					// The last split piece is skipped; each remaining entry uses the part after
					// its first comma, e.g. "a,7|Bills" maps "7" to "Bills".
					for (int m = 0; m < main.length - 1; m++) {
						String[] childs = main[m].split(",")[1].replace("|",
								"<&&>").split("<&&>");
						mCat.put(childs[0], childs[1]);
						catArray.add(childs[1]);
					}

					// Posted only after the map and list are complete; if parsing throws, no
					// message is sent and the spinner stays empty.
					catHandler.sendEmptyMessage(0);
					Log.d("Category", results);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	public void getMessage() {
		getHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The worker passes its parsed list as msg.obj, so each poll draws only the lines
				// received in that call.
				getMsg = (ArrayList<String>) msg.obj;

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.weight = 9.0f;

				for (int i = 0; i < getMsg.size(); i++) {
					TextView tvv = new TextView(mContext);
					tvv.setText(getMsg.get(i));
					tvv.setBackgroundColor(getResources().getColor(
							R.color.usercolor));
					tvv.setPadding(5, 0, 0, 5);
					tvv.setLayoutParams(params1);

					LinearLayout lay = new LinearLayout(mContext);
					lay.setLayoutParams(params);
					lay.setBackgroundColor(getResources().getColor(
							R.color.usercolor));
					lay.setGravity(Gravity.CENTER_VERTICAL);

					// Incoming rows put the service logo on the left and use the usercolor
					// background, so they differ from the white sent rows.
					ImageButton button2 = new ImageButton(mContext);
					button2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.chat_logo));
					button2.setLayoutParams(params2);

					lay.addView(button2);
					lay.addView(tvv);

					msgView.addView(lay);
				}

				getMsg = new ArrayList<String>();
			}
		};
		// Created here on the main thread, since getMessage is called from handler, so the polling
		// runnable is scheduled on the UI looper.
		myHandler = new Handler();
		// polls the service for new messages every five seconds
		thredrunnable = new Runnable() {
			@Override
			public void run() {
				try {

					// The runnable itself runs on the main thread, so every tick starts a worker
					// thread for the blocking SOAP call.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {

								SoapObject request = new SoapObject(NAMESPACE,
										METHOD_NAME_GET);
								request.addProperty("ReceiverGUID", fromguid);
								request.addProperty("SenderGUID", toguid);
								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
										SoapEnvelope.VER11);
								envelope.dotNet = true;
								envelope.setOutputSoapObject(request);

								HttpTransportSE androidHttpTransport = new HttpTransportSE(
										URL, 60000);
								androidHttpTransport.debug = true;

								androidHttpTransport.call(SOAP_ACTION_GET,
										envelope);

								Object res = envelope.getResponse();
								Log.d("GetMes", res.toString());
								String results = res.toString();
								// A reply without "string=" posts nothing, so empty polls add no
								// rows.
								if (results.contains("string=")) {
									// Text begins at the first "string=", so piece 0 of the split
									// is empty and skipped; the end cut drops the character just
									// before "}".
									String Messages[] = results.substring(
											results.indexOf("string="),
											results.indexOf("}") - 1).split(
											"string=");

									ArrayList<String> received = new ArrayList<String>();
									for (int m = 0; m < Messages.length; m++) {

										if (m != 0) {
											// Semicolons become spaces and everything up to the
											// first "|" is removed, e.g. "7|Hello;" gives "Hello
											// ".
											Messages[m] = Messages[m].replace(
													";", " ");
											String s = Messages[m].replace(
													"|", "<&&>");
											s = s.substring(s.indexOf("<&&>")
													+ 4, s.length());
											received.add(s);
											Log.d("GETER", Messages[m]);
										}
									}
									getHandler.obtainMessage(0, received).sendToTarget();

								}
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rescheduled after every tick whether or not the request succeeds; only
				// removeCallbacks in onDestroy or disconnect ends the loop.
				myHandler.postDelayed(this, 5000);
			}
		};

		myHandler.postDelayed(thredrunnable, 5000);
	}
	/**
	 * Runs the blocking HTTP check off the main thread and hands its body, through the result
	 * field, to a Handler created on the caller's thread.
	 */
	private void threadTask(final String address, int code) {

		// now we have address and code, let's launch the service call

		// handler will process result from the thread that calls the URL
		Handler handler1 = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// An empty body, as sendMessage returns for non-200 replies, falls to the "Invalid
				// Authentication." branch.
				Log.d("CHECK", result);
				if (result.equals("Valid")) {
					phoneHandler.sendEmptyMessage(0);
				} else {
					if (pgDialog != null) {
						pgDialog.dismiss();
						pgDialog = null;
					}
					Toast.makeText(mContext, "Invalid Authentication.",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		// run network thread
		callService = new Thread() {
			@Override
			public void run() {
				try {
					// Any exception here is swallowed without posting, so handler1 never runs and
					// the progress dialog stays open.
					result = sendMessage(address);

					// return results back to handler
					handler1.sendEmptyMessage(0);

				} catch (Exception e) {
				}
			}
		};
		callService.start();
	}

	/**
	 * Issues a plain GET and, only for status 200, returns all body lines joined without line
	 * breaks; on other statuses it returns "" and on errors it logs the exception.
	 */
	private String sendMessage(String address) {

		Log.d("Address", address);
		String line = "";

		try {
			URL url = new URL(address);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			int status = con.getResponseCode();
			Log.d("Response message", con.getResponseMessage());
			if (status == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
				Log.d("SB", sb.toString());
				line = sb.toString();
				// Keeps a trimmed copy in isChat, while the untrimmed text is what is returned and
				// compared.
				isChat = line.trim();
			}
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}
}
