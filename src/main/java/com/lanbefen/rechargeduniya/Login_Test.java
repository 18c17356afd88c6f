/*
 * Runs a test login screen whose submit button starts an AsyncTask. The task calls the
 * ChekAuthentication SOAP method with a SecureAuthentication header and returns the response as a
 * string. Back on the UI thread, that string is parsed as JSON. If the authentication code is
 * positive, MyDatabaseManager.delete() is called once, and then one row is inserted for each
 * sub-service of every menu entry marked "True". Any parse failure ends in a single "Temporary
 * service is not available" toast.
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class Login_Test extends Activity implements View.OnClickListener{
    
	private EditText txtUnm,txtPwd;
	private String unm,pwd;
	private Button btnSubmit,btnCancel;
	private Context context;
	private MyDatabaseManager databaseManager;
	
	//Namespace of the Webservice - can be found in WSDL
    private static final String NAME_SPACE = "http://topupportal.example/";
    //Webservice URL - WSDL File location
    private static final String URL = "https://topupportal.example/rdappservice.asmx";
    //SOAP Action URI again Namespace + Web method name
    private static final String SOAP_ACTION_AUTHENTICATION = "http://topupportal.example/ChekAuthentication";
    //SOAP Action URI again Namespace + Web method name
    private static final String SOAP_ACTION_CONTENT = "http://topupportal.example/GetContent";
    //Webservice Method name
    private static final String SOAP_METHOD_AUTHENTICATION = "ChekAuthentication";
    //Webservice Method name
    private static final String SOAP_METHOD_CONTENT = "GetContent";

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login_test);
		txtUnm = (EditText)findViewById(R.id.txtUnm);
		txtPwd = (EditText)findViewById(R.id.txtPwd);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
	}
    
    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the toasts and
     * database writes all happen in onPostExecute.
     */
    private class Auth_chk extends AsyncTask<String, String, String>{
		
	

		@Override
		protected String doInBackground(String... param) {
			
			// If the SOAP call throws, this empty string is returned. new JSONObject("") then
			// throws, which leads to the "Temporary service" toast.
			String result="";
			
			try {
				//Create request
		        SoapObject request1 = new SoapObject(NAME_SPACE, SOAP_METHOD_AUTHENTICATION);
		        
		        //Create envelope
		        SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        
		        // Authentication header sent with the request
		        Element h=new Element().createElement(NAME_SPACE, "SecureAuthentication");
		        h.setAttribute(null, "MustUnderstand", "1");
		         		     	
		        unm = txtUnm.getText().toString();		     	
		        pwd = txtPwd.getText().toString();
		        
		        Element e_unm = new Element().createElement(NAME_SPACE,"UserName");
		     	e_unm.addChild(Node.TEXT, "YOUR_USER_CODE");
		     	
		     	Element e_pwd = new Element().createElement(NAME_SPACE,"Password");
		     	e_pwd.addChild(Node.TEXT, "YOUR_PASSWORD");
		     	
		     	h.addChild(Node.ELEMENT,e_unm);
		     	h.addChild(Node.ELEMENT,e_pwd);
		     	
		     	// The header element is placed in the SOAP Header, apart from the request body.
		     	envelope1.headerOut = new Element[]{h};
		        // ksoap2's dotNet mode formats the request body for ASP.NET web services.
		        envelope1.dotNet = true;
		        
		         //Assign it to envelope
		         envelope1.setOutputSoapObject(request1);
		         //Create HTTP call object
		         HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
		         androidHttpTransport.debug=true;
		        
		         
		         androidHttpTransport.call(SOAP_ACTION_AUTHENTICATION, envelope1);
		        
		        // The response value's text is what onPostExecute treats as JSON.
		        result = envelope1.getResponse().toString();
				        
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			
			try {
				// The expected shape is
				// {"Response":{"Authentication":{"Code":n}},"Menu":[{"IsStatus","MainServiceName","SubServiceList":[{"SubServiceName","SubIsStatus"}]}]}.
				// A missing key or wrong type throws JSONException, which is caught below.
				JSONObject jobj = new JSONObject(result);
				JSONObject jobj_response = jobj.getJSONObject("Response");
				JSONObject jobj_auth = jobj_response.getJSONObject("Authentication");
				int status = jobj_auth.getInt("Code");
				
				// Only a code above zero counts as authenticated. Zero or a negative code shows
				// "not Authenticated" and leaves the database untouched.
				if(status > 0){
						
					//get menu details
					JSONArray menuObject = jobj.getJSONArray("Menu");
					databaseManager = new MyDatabaseManager(context);
					try {
						databaseManager.open();
						// delete() is called once before the loop, and a failure here is logged
						// without stopping the inserts.
						databaseManager.delete();
						databaseManager.close();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					for(int i = 0 ; i < menuObject.length();i++){
						
						JSONObject jobj_menu = menuObject.getJSONObject(i);
						databaseManager = new MyDatabaseManager(context);
						
						String IsStatus = jobj_menu.getString("IsStatus");
						// The comparison is exact and case-sensitive, so "true" is treated as
						// unavailable.
						if(IsStatus.equals("True")){
						//get service details
						JSONArray subServiceList = jobj_menu.getJSONArray("SubServiceList");
						
						//get main service name
						String MainServiceName = jobj_menu.getString("MainServiceName");
						Toast.makeText(context, MainServiceName, Toast.LENGTH_SHORT).show();
						
						//loop for service details
						for(int j = 0 ; j < subServiceList.length() ; j++){
							
							JSONObject jobjSubService = subServiceList.getJSONObject(j);
							
							//get sub service name
							String subServiceName = jobjSubService.getString("SubServiceName");
							
							//get sub services status
							String SubIsStatus =  jobjSubService.getString("SubIsStatus");
							
							// Each insert opens and closes the manager on its own, so a failing
							// row is logged and the loop moves on.
							try {
								databaseManager.open();
								// Each sub-service row carries its parent's MainServiceName. A
								// menu entry "Mobile" with two sub-services gives two inserts,
								// both tagged "Mobile".
								databaseManager.insertEntries(subServiceName, SubIsStatus, MainServiceName);
								databaseManager.close();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
																					
						}						    
					
						}else{
							
							// One toast is shown for each disabled menu entry.
							Toast.makeText(context, "services not available", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, "not Authenticated", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "Temporary service is not available", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}	
	}

	@Override
	public void onClick(View v) {
		if(v == btnSubmit){
			
			// An AsyncTask instance can run only once, so each click creates a new task.
			new Auth_chk().execute("YOUR_USER_CODE","YOUR_PASSWORD","");
		}else if(v == btnCancel){
			Toast.makeText(context, "cancel button clicked", Toast.LENGTH_SHORT).show();
		}
	}
}
