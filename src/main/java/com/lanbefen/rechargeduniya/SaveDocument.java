/*
 * Lets a signed-in user pick a front image and a back image of an identity proof, reads each
 * picked file into memory as Base64 text, and uploads both images with the chosen proof type to a
 * SOAP service. Picking goes through the system content chooser, and onActivityResult fills either
 * the f_ or the b_ fields, depending on the request code. The upload button starts Upload_Document
 * only when a proof type is chosen and both f_byt and b_byt hold an encoded file. The stored user
 * name and password travel in the SOAP header, and a reply with a Message field is shown before
 * the screen closes.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class SaveDocument extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Button btnFrontFile,btnBackFile,btnUpload,btnCancel;
    private Spinner spIDValue;
    /**
     * Index 0 is a prompt, not a proof type. The upload check rejects position 0, so only the
     * other three entries can be sent as ProofValue.
     */
    private String[] IDValue={"Select ID","Voter ID","Driving License","Aadhar Card"};
    private File f_file,b_file;
    private Bitmap f_bmp,b_bmp;
    private boolean is_idValue=true;
    private TextView txtFrontFileName,txtBackFileName;
    private byte[] f_b,b_b;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches on them to tell a
     * front pick (1000) from a back pick (2000).
     */
    private int SELECT_PICTURE=1000;
    private int SELECT_PICTURE_2=2000;
    private ProgressDialog pDialog;
    private SharedPreferences prefs;
    private String appName="TopUpApp";
    private String usernumber="",password="";
    /**
     * Each list is recreated on every successful pick and holds at most one entry. The upload
     * reads only index 0.
     */
    private ArrayList<String> f_filename,b_filename;
    private ArrayList<String> f_byt,b_byt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_document);
        context=this;
        // The credentials saved in this preferences file are read once here and later passed to
        // Upload_Document as its two parameters. Both default to the empty string when absent.
        prefs=context.getSharedPreferences("PrechargePrefs",context.MODE_PRIVATE);
        usernumber=prefs.getString("username","");
        password=prefs.getString("password","");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnFrontFile=(Button)findViewById(R.id.btnFrontFile);
        btnFrontFile.setOnClickListener(this);
        btnBackFile=(Button)findViewById(R.id.btnBackFile);
        btnBackFile.setOnClickListener(this);
        btnUpload=(Button)findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(this);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        spIDValue=(Spinner)findViewById(R.id.spIDValue);
        ArrayAdapter<String> spValueAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,IDValue);
        spIDValue.setAdapter(spValueAdapter);
        spIDValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(!is_idValue){
                    Toast.makeText(context, IDValue[arg2], Toast.LENGTH_SHORT).show();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        txtFrontFileName=(TextView)findViewById(R.id.txtFrontFileName);
        txtBackFileName=(TextView)findViewById(R.id.txtBackFileName);
    }
    @Override
    public void onClick(View v) {
        if(v==btnFrontFile){
            Intent intent = new Intent();
            // The chooser accepts any MIME type. The path lookup in onActivityResult then decides
            // whether the pick can be used.
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PICTURE);
        }
        if(v==btnBackFile){
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PICTURE_2);
        }
        if(v==btnUpload){  
            // Checks run in this order and stop at the first failure, so each tap shows only one
            // toast. The front and back checks look at the Base64 lists rather than the file
            // names, because a name is recorded even when the size check rejects the file.
            if(spIDValue.getSelectedItemPosition()==0){
                Toast.makeText(context, "Please Select Proff", Toast.LENGTH_LONG).show();
            }else if(f_file==null || f_byt==null || f_byt.isEmpty()){
                Toast.makeText(context, "Please Choose Front Document", Toast.LENGTH_LONG).show();
            }else if(b_file==null || b_byt==null || b_byt.isEmpty()){
                Toast.makeText(context, "Please Choose Back Document", Toast.LENGTH_LONG).show();
            }else{
                Upload_Document upload_document=new Upload_Document();
                // Order matters: Upload_Document reads params[0] as the user name and params[1] as
                // the password.
                upload_document.execute(usernumber,password);
            }
        }
        if(v==btnCancel){
            onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            if(data!=null){
                // Starting with fresh lists and a null file and bitmap means a new pick always
                // replaces the previous front document. A failed pick leaves f_byt empty, so the
                // upload check blocks it.
                f_filename=new ArrayList<>();
                f_byt=new ArrayList<>();
                f_file=null;
                f_bmp=null;
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                String picturePath; 
                if(cursor!=null){
                    cursor.moveToFirst(); 
                    int columnIndex; 
                    // For URIs whose string begins with this content prefix, the display name
                    // column is read instead of the file path. In either case a missing column
                    // gives a null path.
                    if (selectedImage.toString().startsWith("content://com.google.android")) { 
                       columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME); 
                     }else{
                       columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
                     } 
                    picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex); 
                    cursor.close(); 
                }else{
                    // With no cursor, the path part of the URI itself is used.
                    picturePath = selectedImage.getPath();
                }
                if(picturePath!=null){
                    f_file=new File(picturePath);
                    f_bmp=BitmapFactory.decodeFile(f_file.getAbsolutePath());
                    f_filename.add(f_file.getName());
                    // Integer division rounds down, so the test passes for anything under 5 MiB:
                    // 5,242,879 bytes gives 4 and is accepted, while 5,242,880 bytes gives 5 and
                    // is rejected.
                    if(f_file.length()/1024/1024<5){
                        try
                        {
                            // The bytes are read through the content resolver from the picked URI,
                            // not from f_file, in 1024-byte chunks until read returns -1.
                            InputStream iStream =   context.getContentResolver().openInputStream(selectedImage);
                            ByteArrayOutputStream bos=new ByteArrayOutputStream();
                            byte[] bi=new byte[1024];
                            int bytesRead;
                            while ((bytesRead = iStream.read(bi)) != -1) {
                                bos.write(bi, 0, bytesRead);
                            }
                            iStream.close();
                            f_b=bos.toByteArray();
                            // Base64.DEFAULT wraps the output with line breaks. This text is what
                            // Upload_Document sends as Ffilebyte.
                            f_byt.add(Base64.encodeToString(f_b,Base64.DEFAULT));
                            txtFrontFileName.setText(f_filename.get(f_filename.size()-1));
                        }catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(context, "File size should be less than 5 MB.", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, "Something went wrong. Please select picture from gallery.", Toast.LENGTH_LONG).show();
                }
            }
        }else if(requestCode == SELECT_PICTURE_2 && resultCode == RESULT_OK){
            if(data!=null){  
                b_filename=new ArrayList<>();
                b_byt=new ArrayList<>();
                b_file=null;
                b_bmp=null;
                Uri selectedImage = data.getData();
                // Unlike the front branch, this one queries only the file path column, with no
                // special case for display names.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null); 
                String picturePath; 
                if(cursor!=null){
                    cursor.moveToFirst(); 
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex); 
                    cursor.close(); 
                }else{
                    picturePath = selectedImage.getPath(); 
                }
                if(picturePath!=null){
                    b_file=new File(picturePath);
                    b_bmp=BitmapFactory.decodeFile(b_file.getAbsolutePath());
                    b_filename.add(b_file.getName());
                    // Same rounded-down megabyte limit as the front document.
                    if(b_file.length()/1024/1024<5){
                        try
                        {
                            InputStream iStream =   context.getContentResolver().openInputStream(selectedImage);
                            ByteArrayOutputStream bos=new ByteArrayOutputStream();
                            byte[] bi=new byte[1024];
                            int bytesRead;
                            while ((bytesRead = iStream.read(bi)) != -1) {
                                bos.write(bi, 0, bytesRead);
                            }
                            iStream.close();
                            b_b=bos.toByteArray();
                            // Sent as Bfilebyte by Upload_Document.
                            b_byt.add(Base64.encodeToString(b_b,Base64.DEFAULT));
                            txtBackFileName.setText(b_filename.get(b_filename.size()-1));
                        }catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(context, "File size should be less than 5 MB.", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, "Something went wrong. Please select picture from gallery.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Both the Back and Cancel paths just finish the activity, dropping any picked files.
        finish();
    }
    /**
     * Runs the SOAP call off the UI thread. onPreExecute shows the progress dialog, and
     * onPostExecute closes it and handles the reply.
     */
    class Upload_Document extends AsyncTask<String,String, String>{
        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                SoapObject request = new SoapObject("http://apiservice.example/", "UploadMoneyRemitDocument");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Authentication travels in a SOAP header element that holds the user name and
                // password from params and is flagged MustUnderstand.
                Element h=new Element().createElement("http://apiservice.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element UserName = new Element().createElement("http://apiservice.example/", "UserName");
                UserName.addChild(org.kxml2.kdom.Node.TEXT,params[0]);
                Element Password = new Element().createElement("http://apiservice.example/", "Password");
                Password.addChild(org.kxml2.kdom.Node.TEXT,params[1]);
                h.addChild(org.kxml2.kdom.Node.ELEMENT, UserName);
                h.addChild(org.kxml2.kdom.Node.ELEMENT, Password);
                envelope.headerOut = new Element[]{h};
                //add namespaces and parameters
                SoapObject ObjDocMember = new SoapObject("http://apiservice.example/", "MTUploadDocumentMember");
                ObjDocMember.addProperty("ProofValue", spIDValue.getSelectedItem().toString());
                ObjDocMember.addProperty("FrontDocUrl", "");
                ObjDocMember.addProperty("FsavefileName", f_filename.get(0));
                ObjDocMember.addProperty("Ffilebyte", f_byt.get(0));
                ObjDocMember.addProperty("Fallfilepath", "");
                ObjDocMember.addProperty("BackDocUrl", "");
                ObjDocMember.addProperty("BsavefileName", b_filename.get(0));
                ObjDocMember.addProperty("Bfilebyte", b_byt.get(0));
                ObjDocMember.addProperty("Ballfilepath", ""); 
                request.addProperty("ObjDocMember",ObjDocMember);
                //add envelope
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                //get object
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://apiservice.example/appservice.asmx",3*60*1000);   
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://apiservice.example/" + "UploadMoneyRemitDocument", envelope);
                // The reply's string form is returned as it is and parsed as JSON in
                // onPostExecute.
                Object response = envelope.getResponse();
                result = response.toString();
            } catch (Exception e) {
                // On any failure, result stays the empty string.
                e.printStackTrace();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            return result;
        }
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(context, appName, Html.fromHtml("<b>"
                    + "Please wait,</b>..."));   
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try{
                // An empty or non-JSON result, or one without a Message key, throws here, and the
                // catch keeps the screen open with no toast. Only a parsed Message is shown, and
                // after it the activity finishes.
                JSONObject obj=new JSONObject(result);
                String msg=obj.getString("Message");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                onBackPressed();
            }catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
