/*
 * A form screen that creates a new lead or updates an existing one on the CRM server. onCreate
 * binds the fields, asks the server for lead-type names to fill the spinner, and, when the "from"
 * extra is "customer", prefills every field from a JSON record passed in the intent. The location
 * icon reads GPS coordinates and reverse-geocodes them into the address fields. The camera icon
 * picks or captures a photo whose path is kept in imageFilePath. Save runs fieldValidation and
 * then register, which sends every field in one GET request; on success a set photo path makes
 * UpdatecustomerImage upload the file before CustomerDetails opens. latitude, longitude, leadtype,
 * ischeck, imageFilePath and contact_number carry state between these callbacks.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.BaseActivity;
import com.jalrirel.tigris.crm.Util.CustomCamera;
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerNew extends BaseActivity {
    SharedPreferences.Editor editor;
    int colour;
    Typeface Droid_san;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    private Button button_Register;
    JSONArray result;
    String status;
    String statusCode;
    String userid;
    String orgid;
    String message;
    EditText organization_name;
    /**
     * contact_number is set in register so the later response callbacks can pass the phone to
     * CustomerDetails; customer_id holds the id the server returns after a save.
     */
    String contact_number, customer_id;
    EditText Company, Contact, Phone, Email, Locality, Address, City, Pin, Gstn, State;
    Spinner spinner;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static int GALLERY_REQUEST = 1555, CAMERA_REQUEST = 1557, LOCATION_RESULT = 1559;
    private SharedPreferences prefs;
    ImageView cameraImage, locationImage;
    private ProgressDialog progressDialog;
    /**
     * Coordinates filled from GPS or from the prefilled record; they stay 0.0 when neither happens
     * and are still sent as lat and lon by register.
     */
    GPSTracker gps; double latitude, longitude;
    ConnectivityManager cm;
    boolean isConnected;
    NetworkInfo activeNetwork;
    Typeface Roboto_Thin;
    public static int count = 0;
    TextView centrealTextTab, saveTab, cancelTab;
    Typeface TextFontStyle;
    int TAKE_PHOTO_CODE = 0;
    String from;
    ImageLoader imageLoader;
    Uri imageUri;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Path of the photo to upload after a save; an empty string means no upload, and register then
     * opens CustomerDetails directly.
     */
    String imageFilePath = "";
    String Base64string = "";
    /**
     * Sent as the ischeck query value. It is 1 for a normal save and is set to 0 only when the
     * user confirms the duplicate phone/email dialog in alertPhEmail.
     */
    int ischeck = 1;
    /**
     * Name of the chosen lead type, sent URI-encoded as leadtype. It is also used to select the
     * matching spinner row; it holds a single space until a selection or a prefill replaces it.
     */
    String leadtype = " ";
    /**
     * Lead-type names from the server, in server order. Spinner row n maps to index n-1 because
     * row 0 is the "Choose lead type" prompt added by CustomerStageList.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Counts onItemSelected callbacks so that the first one, fired when the adapter is attached,
     * does not overwrite a prefilled leadtype.
     */
    int isfirstLoad=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer_new);

        // "customer" switches the screen into update mode: the button and title are relabelled,
        // the fields are prefilled and register adds the customerid parameter. Any other value
        // means add mode.
        from = getIntent().getStringExtra("from");
        imageLoader = new ImageLoader(this);
        Typeface TitleText = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");

        centrealTextTab = (TextView)findViewById(R.id.centerText);
        cancelTab = (TextView)findViewById(R.id.cancel);
        saveTab = (TextView)findViewById(R.id.save);
        centrealTextTab.setTypeface(Roboto_Thin);
        cancelTab.setTypeface(Roboto_Thin);
        saveTab.setTypeface(Roboto_Thin);
        colour=getResources().getColor(R.color.tabTextColor);

        // userid and orgid come from the "User" preferences and go into every server URL built
        // here; either is null if it was never stored.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        //creating folder for storing images
        String dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //binding the controls
        Company = (EditText) findViewById(R.id.Compeny);
        Contact = (EditText) findViewById(R.id.Contact);
        Phone = (EditText) findViewById(R.id.phonenumber);
        Email = (EditText) findViewById(R.id.email);
        Locality = (EditText) findViewById(R.id.locality);
        Address = (EditText) findViewById(R.id.address);
        City = (EditText) findViewById(R.id.city);
        State = (EditText) findViewById(R.id.state);
        Pin = (EditText) findViewById(R.id.pin);
        Gstn = (EditText) findViewById(R.id.gstn);
        spinner = (Spinner) findViewById(R.id.leadType);
        ischeck = 1;

        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);

        Company.setTypeface(TextFontStyle);
        Contact.setTypeface(TextFontStyle);
        Phone.setTypeface(TextFontStyle);
        Email.setTypeface(TextFontStyle);
        Locality.setTypeface(TextFontStyle);
        Address.setTypeface(TextFontStyle);
        City.setTypeface(TextFontStyle);
        State.setTypeface(TextFontStyle);
        Pin.setTypeface(TextFontStyle);
        button_Register.setTypeface(TextFontStyle);

        button_Register.setTextColor(Color.WHITE);

        // Update mode only changes labels here; the prefill happens at the end of onCreate, after
        // the listeners are attached.
        if(from.equals("customer")){
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }

        locationImage = (ImageView) findViewById(R.id.LocationImage);

        // deleting the existing image
        try {
            // Removes any profile_img.jpg left from an earlier capture. callCameraIntent writes to
            // this same path, so an old photo from a previous session cannot be uploaded by
            // mistake.
            File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdir();
            }
            String imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
            File file = new File(imageFilePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //get customer stage
        getCustomerStage(false);

        // The lead-type list loads asynchronously in getCustomerStage, so this listener is
        // attached before the spinner has any rows.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first callback comes from setAdapter or setSelection, not from the user. For
                // example, with a prefilled "Hot" lead the first call is skipped, and a later user
                // choice of row 2 sets leadtype to the name at index 1.
                isfirstLoad++;

                if(position!=0) {
                    try {
                        if (isfirstLoad>1){
                            // Row index minus one because of the prompt row. An index outside the
                            // list throws, and the catch leaves leadtype unchanged.
                            leadtype=arrylistCustomerStage.get(spinner.getSelectedItemPosition()-1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //get location of geo cordinates
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The method checks location permissions, not storage. When they are missing it
                // requests them and returns false, and the flow resumes in
                // onRequestPermissionsResult case 2.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(AddCustomerNew.this);

                    //check if GPS enabled
                    if (gps.canGetLocation()) {
                        // Coordinates are kept even when there is no network, so register still
                        // sends them although the address fields stay unfilled.
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null &&
                                activeNetwork.isConnectedOrConnecting();

                        //check if Internet is on
                        if (isConnected) {
                            sendRequest();
                        } else {

                            // Both buttons only close the dialog; to retry, the user taps the
                            // location icon again.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew.this);
                            builder.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked Yes button
                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User cancelled the dialog
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }
            }
        });


        // Typefaces are applied again, this time also to Gstn, which the earlier block did not
        // style.
        Company.setTypeface(TextFontStyle);
        Contact.setTypeface(TextFontStyle);
        Phone.setTypeface(TextFontStyle);

        Email.setTypeface(TextFontStyle);
        Locality.setTypeface(TextFontStyle);
        Address.setTypeface(TextFontStyle);
        City.setTypeface(TextFontStyle);
        State.setTypeface(TextFontStyle);

        Pin.setTypeface(TextFontStyle);
        Gstn.setTypeface(TextFontStyle);

        //capture image from button
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery/camera chooser; the chosen image comes back in
                // onActivityResult.
                showPhotoDialog();

            }
        });

        //onclick function to validate fields and register the customer
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The register button and the save tab both run the same validation, which calls
                // register only when every check passes.
                fieldValidation();
            }
        });

        //onclick function to validate fields and register the customer
        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fieldValidation();
            }
        });


        //onclick function to Cancel the add customer view
        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //prefiiling the data
        if(from.equals("customer")){

            // The "data" extra is one customer record as a JSON string. Its keys are read in
            // order, and the first missing key throws JSONException into the outer catch, leaving
            // the later fields, the photo and the coordinates unset.
            String data=getIntent().getStringExtra("data");
            JSONObject customerJson; String imagefield1;

            try {
                customerJson=new JSONObject(data);

                Company.setText(customerJson.getString("companyname").toString());
                Contact.setText(customerJson.getString("contactname").toString());
                Phone.setText(customerJson.getString("contactnumber").toString());
                Email.setText(customerJson.getString("email").toString());
                Locality.setText(customerJson.getString("locality").toString());
                State.setText(customerJson.getString("state").toString());
                City.setText(customerJson.getString("city").toString());
                Address.setText(customerJson.getString("address").toString());
                Pin.setText(customerJson.getString("pin").toString());
                imagefield1 = customerJson.getString("photo1").toString();
                // latlong.x becomes latitude and latlong.y becomes longitude. Text that is not a
                // number throws NumberFormatException, which the outer catch also absorbs.
                latitude=Double.valueOf(customerJson.getJSONObject("latlong").getString("x").toString());
                longitude=Double.valueOf(customerJson.getJSONObject("latlong").getString("y").toString());

                String led=customerJson.getString("leadtype").toString().toString();

                //load gst number
                if(customerJson.getString("GSTIN").toString().equals("null")||customerJson.getString("GSTIN").toString().equals("Null")||customerJson.getString("GSTIN").equals(null)){
                    Gstn.setText("");
                }else{
                    Gstn.setText(customerJson.getString("GSTIN").toString());
                }

                // Same null handling for the lead type: a null becomes an empty name, so indexOf
                // returns -1 and the spinner shows the prompt row.
                if (led.equals("Null")||led.equals("null")||led.equals(null)){
                    leadtype="";
                }else{
                    leadtype=customerJson.getString("leadtype").toString();
                }

                try {
                    // indexOf plus one maps a name to its spinner row: a lead type at index 2
                    // selects row 3, and a name not in the list (-1) selects the prompt at row 0.
                    // The list may still be empty at this point, so getCustomerStage repeats this
                    // selection once the names arrive.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                }catch (Exception e){

                }

                // A "null" or empty photo1 shows the bundled noimage drawable; otherwise the file
                // name is appended to the server's customer image folder and loaded through
                // ImageLoader.
                if (imagefield1.equals("null") || imagefield1.equals("")) {
                    cameraImage.setImageResource(R.drawable.noimage);
                } else {
                    String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
                    imageLoader.DisplayImage(this,image, cameraImage, false, 512);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On API 23 and up, returns true only when both coarse and fine location are granted;
     * otherwise it requests both with request code 2 and returns false. Older versions grant
     * permissions at install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    private void sendRequest() {

        // Builds a reverse-geocoding request for the Google Maps geocoding API from the current
        // latitude and longitude. Java prints the doubles directly, for example 12.97 and 77.59
        // become "latlng=12.97,77.59".
        String URLL = "https://maps.googleapis.com/maps/api/geocode/json?&latlng=" + latitude + "," + longitude;
        Log.d("URLLL ", URLL);

        StringRequest stringRequest = new StringRequest(URLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The raw JSON goes to showJSON, which copies the parsed address parts
                        // into the form.
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only timeouts show a message; any other error leaves the fields as they
                        // are without telling the user.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(AddCustomerNew.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        int socketTimeout = 10000;
        // DefaultRetryPolicy adds timeout × backoff on each retry, so the first attempt waits 10
        // 000 ms and the single retry waits 10 000 + 10 000 × 1 = 20 000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }


    private void showJSON(String response) {
        // parseJSON fills the static ParseJSON.location array, which is read right after; the
        // indices used here assume its layout.
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();

        String[] add_label = new String[]{"Locality", "Address", "City", "State", "PIN"};
        String[] location = ParseJSON.location;

        try {
            // Indices 0, 1, 3, 5 and 7 go to locality, address, city, state and PIN. A shorter
            // array stops at the first missing index: with length 4, Locality, Address and City
            // are set, reading index 5 throws, and State and Pin keep their old text.
            Locality.setText(location[0]);

            Address.setText(location[1]);
            City.setText(location[3]);
            State.setText(location[5]);
            Pin.setText(location[7]);
        } catch (ArrayIndexOutOfBoundsException ee) {

        }
    }



    /**
     * A title-less dialog with two choices. Gallery starts an ACTION_PICK on external images with
     * GALLERY_REQUEST; camera closes the dialog and hands over to callCameraIntent.
     */
    public void showPhotoDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();

        final LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        final LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView gallerytv = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView tvDialog = (TextView) dialog.findViewById(R.id.tvDialog);

        gallerytv.setTypeface(TextFontStyle);
        cameraTv.setTypeface(TextFontStyle);
        tvDialog.setTypeface(TextFontStyle);


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, GALLERY_REQUEST);
                dialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    private void callCameraIntent(int actionCode) {

        // Every capture uses the same fixed file, profile_img.jpg in the hidden .SalesPad folder,
        // so a new photo overwrites the previous one.
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        // imageFilePath is set before the permission check so that onRequestPermissionsResult case
        // 1 can start the capture with the same path once the camera is allowed.
        imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 sends the user's answer to onRequestPermissionsResult case 1,
                // which starts the capture itself; this method does nothing more on that path.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);

            } else {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                // With EXTRA_OUTPUT set, the camera writes the full-size image to the file and the
                // result intent may carry no data. imageUri keeps the location so onActivityResult
                // can read the image back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                imageUri = Uri.fromFile(photo);
                startActivityForResult(intent, CAMERA_REQUEST);

            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any exception from either branch is logged and swallowed, so the form stays open with
        // its current state.
        super.onActivityResult(requestCode, resultCode, data);
        try {

            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {

                    Uri selURI = data.getData();
                    // Gallery image: the helpers scale it using the 256 argument under the name
                    // "profile_img.pdf". saveImage's returned path becomes the upload path, and
                    // the bitmap is also kept as a Base64 string in Base64string.
                    Bitmap selectedPhoto = galleryOrientationChange(selURI,
                            "profile_img.pdf", 256);
                    imageFilePath = saveImage(selectedPhoto, "profile_img.pdf");
                    Base64string = getStringPdf(selectedPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                Uri selectedImage = imageUri;
                // The camera wrote straight to the file, so listeners on that URI are notified
                // before the file's orientation is corrected in place by CustomCamera.
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);

                CustomCamera customCamera = new CustomCamera();
                customCamera.correctImageOrientation(file, false);

                Bitmap bitmap;

                try {
                    // The corrected image is reloaded through MediaStore from imageUri and shown
                    // as the preview. A load failure only shows "Failed to load", and
                    // imageFilePath stays set, so the file is still uploaded after a save.
                    bitmap = MediaStore.Images.Media
                            .getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }

            } else {
                // A cancelled pick or capture, or any other request code, clears the path. For
                // example, taking a photo and then cancelling a later gallery pick means no photo
                // is uploaded.
                imageFilePath = "";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    //field validation function
    private void fieldValidation() {

        String company, contact, phone, email, locality, area, city, state, pin;

        company = Company.getText().toString();
        email = Email.getText().toString();


        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error at a time; register runs only when every check in the branch passes.
        if ( Company.getText().toString().length() <= 0) {

            Company.setError("Mandatory");
        }else if ( Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
        }  else if (!Phone.getText().toString().equals("")) {
            // A non-empty phone must be 9 to 13 characters long, for example "98765" (5
            // characters) gets "invalid phone number". In this branch the email is optional but
            // must match emailPattern if one is typed.
            if (Phone.getText().toString().length() >=9 && Phone.getText().toString().length() <=13) {
                if (!email.equals("") && !email.matches(emailPattern)) {
                    Email.setError("invalid user input");
                } else if (Locality.getText().toString().equals("")) {
                    Locality.setError("invalid locatons");
                } else if (Address.getText().toString().equals("")) {
                    Address.setError("invalid locatons");
                } else if (City.getText().toString().equals("")) {
                    City.setError("invalid locatons");
                } else if (State.getText().toString().equals("")) {
                    State.setError("invalid locatons");
                } else {
                    register();
                }
            } else {
                Phone.setError("invalid phone number");
            }
        }
        else if (!email.matches(emailPattern)) {
            Email.setError("invalid user input");
        } else if (Locality.getText().toString().equals("")) {
            Locality.setError("invalid locatons");
        } else if (Address.getText().toString().equals("")) {
            Address.setError("invalid locatons");
        } else if (City.getText().toString().equals("")) {
            City.setError("invalid locatons");
        } else if (State.getText().toString().equals("")) {
            State.setError("invalid locatons");
        } else {
            register();
        }
    }


    //register the customer and save their details in the server
    private void register() {
        // Builds the save request as one GET URL. Text fields are URI-encoded; userid, orgid,
        // ischeck, the fixed country and the coordinate doubles are appended as they are. Update
        // mode also sends customerid from the "customId" extra.
        String url;
        String organization = Company.getText().toString();

        String contact_name = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        String contact_email = Email.getText().toString();
        String locality = Locality.getText().toString();
        String organization_address = Address.getText().toString();
        String organization_district = City.getText().toString();
        String organization_state = State.getText().toString();
        String organization_pin = Pin.getText().toString();
        String gstn=Gstn.getText().toString();
        String county = "India";


        if(from.equals("customer")){

            String customerid =getIntent().getStringExtra("customId");
            url = "http://203.0.113.10:6601/save_customer?user_id=" + userid + "&org_id=" + orgid + "&" +
                    "companyname="+ Uri.encode(organization) +"&" +
                    "contactname=" + Uri.encode(contact_name) +
                    "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) +
                    "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) +
                    "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "" +
                    "&lon=" + longitude + "&customerid=" + customerid + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + Uri.encode(leadtype);

        }else {
             url = "http://203.0.113.10:6601/save_customer?user_id=" + userid + "&org_id=" + orgid + "&" +
                    "companyname="+ Uri.encode(organization) +"&" +
                    "contactname=" + Uri.encode(contact_name) +
                    "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) +
                    "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) +
                    "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "" +
                    "&lon=" + longitude + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + Uri.encode(leadtype);
        }

        System.out.println("hgsjgjsgu"+url);

        // The custom layout is set after show so that it replaces the default progress view built
        // when the dialog is first shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Replacing spaces covers the parts that were not passed through Uri.encode; the encoded
        // values contain no raw spaces.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject object = new JSONObject();
                        JSONObject C_object = new JSONObject();
                        try {
                            // The server replies with a "Response" array: element 0 holds an
                            // object with _logcode and _logmessage, and on success element 1 holds
                            // an object with customerid.
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            C_object = result.getJSONArray(0).getJSONObject(0);
                            message = C_object.getString("_logmessage");
                            statusCode = C_object.getString("_logcode");
                            // Code 6020 is handled as a new customer. The returned id is saved in
                            // preferences under "customer_id"; then the photo is uploaded if a
                            // path is set, otherwise CustomerDetails opens for the phone number.
                            if (statusCode.equals("6020")) {
                                C_object = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                                customer_id = C_object.getString("customerid");

                                editor.putString("customer_id", customer_id);
                                editor.commit();
                                if (!imageFilePath.equals("")) {
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                }else{
                                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                    intent.putExtra("phone", contact_number);
                                    intent.putExtra("from", "AddCustomerNew");
                                    // NEW_TASK with CLEAR_TASK starts CustomerDetails in a fresh
                                    // task, so Back cannot return to this form after a successful
                                    // save.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else if (statusCode.equals("6021")) {
                                C_object = result.getJSONArray(1).getJSONObject(0);

                                Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();
                                if (!imageFilePath.equals("")) {
                                    customer_id = C_object.getString("customerid");
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                }else{
                                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                    intent.putExtra("phone", contact_number);
                                    intent.putExtra("from", "AddCustomerNew");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else if (statusCode.equals("6022")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            else if (statusCode.equals("6023") || statusCode.equals("6024")) {
                                alertPhEmail();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(AddCustomerNew.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
        ScreenRequestQueue.of(this).add(stringRequest);
        // 50-second timeout with no retries, so a slow save is not sent to the server a second
        // time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    public void UpdatecustomerImage(final String filePath, String user_id, String org_id, final String Customer_id) {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // The upload URL links the file to the customer through associate_id and files it under
        // the customerimage type.
        String Url = "http://203.0.113.10:6601/uploadfile?user_id=" + user_id + "&org_id=" + org_id + "&associate_id=" + Customer_id + "&imagetype=customerimage";
        System.out.println("Url is" + Url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        // The multipart reply is decoded from raw bytes and has the same
                        // "Response" layout as the save reply. It overwrites the shared result,
                        // message and statusCode fields.
                        String resultResponse = new String(response.data);
                        try {

                            JSONObject result = new JSONObject(resultResponse);
                            AddCustomerNew.this.result = new JSONArray();
                            AddCustomerNew.this.result = result.getJSONArray("Response");

                            JSONObject C_object = new JSONObject();
                            JSONObject P_object = new JSONObject();
                            C_object = AddCustomerNew.this.result.getJSONArray(0).getJSONObject(0);

                            message = C_object.getString("_logmessage");
                            statusCode = C_object.getString("_logcode");

                            Log.d("abceded", resultResponse);
                            // Only code 6072 counts as a successful upload and opens
                            // CustomerDetails. Any other code shows the server message and leaves
                            // the user on the form, where the customer is already saved.
                            if (statusCode.equals("6072")) {
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                intent.putExtra("phone", contact_number);
                                intent.putExtra("from", "AddCustomerNew");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            } else {
                                Toast.makeText(AddCustomerNew.this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Upload errors only close the progress dialog; no message is shown.
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent; the request carries only the file part built in
                // getByteData.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {

                    // The part is named "image", and its filename is the current time in
                    // milliseconds plus an extension chosen from the path's suffix. For example,
                    // at 12345 ms a path ending in ".png" gives "12345.png", and any unmatched
                    // suffix gives "12345.jpg" with type image/jpeg.
                    if (filePath.substring(filePath.lastIndexOf(".") + 1).equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    } else if (filePath.substring(filePath.lastIndexOf(".") + 1).equals("pdg")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(filePath), "pdf"));
                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                return params;
            }

        };
        // With one retry and a backoff of 1, the first attempt waits 50 000 ms and the retry waits
        // 100 000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(multipartRequest);
        progressDialog.show();

    }

    /**
     * Shown for duplicate codes 6023 and 6024. It reuses the wishtpbuyclick layout with its own
     * button texts and warning message.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(AddCustomerNew.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.message);

        yes_button.setText("Yes");
        no_button.setText("No");

        warning_message.setText("This Phone no. / Email already exist do you want to continue..?");

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes sends the same form again with ischeck 0. The value stays 0 for any later
                // save from this screen until No resets it.
                ischeck = 0;
                register();
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only restores the normal ischeck value of 1; the customer is not saved.
                ischeck = 1;
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera permission answer: when granted, the capture starts using the path and
            // request code that callCameraIntent set up. When denied, nothing happens.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
                break;

            case 2:
                // The map starts with fine location marked denied, so a result list without that
                // entry still counts as denied. Only fine location decides whether the GPS flow
                // runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the fine location permission
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                // The result arrays can be empty when the permission request is interrupted; in
                // that case nothing runs.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for permissions
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // Repeats the location-icon flow once permission is granted, so the user
                        // does not need to tap the icon again.
                        gps = new GPSTracker(AddCustomerNew.this);

                        // check if GPS enabled
                        if (gps.canGetLocation()) {

                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null &&
                                    activeNetwork.isConnectedOrConnecting();

                            if (isConnected) {
                                sendRequest();
                            } else {

                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew.this);
                                builder.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User clicked Yes button
                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User cancelled the dialog
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } else {

                            gps.showSettingsAlert();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        // Turns the EXIF orientation tag into clockwise degrees: ROTATE_90 gives 90, ROTATE_180
        // gives 180 and ROTATE_270 gives 270. Every other tag value, a missing tag or a read
        // failure gives 0.
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface( imageFile.getAbsolutePath() );
            int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

            switch( orientation ) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /*
   * Get All Customer stage type
   * */
    private void getCustomerStage(boolean progress) {

        // onCreate passes false, so no dialog is shown when the spinner first loads. This dialog
        // is a local variable, separate from the progressDialog field.
        if (progress) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }


        // Asks the server for the lead-type names of this user and organisation.
        String url = "http://203.0.113.10:6601/geleadtype?userid=" +userid+ "&orgid=" +orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = new JSONObject();
                        JSONObject C_object = new JSONObject();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray pincodeAndResArray = new JSONArray();
                            pincodeAndResArray = jsonObject.getJSONArray("Response");
                            C_object = pincodeAndResArray.getJSONArray(0).getJSONObject(0);

                            String message = C_object.getString("_logmessage");
                            String statusCode = C_object.getString("_logcode");

                            // Code 6445 means the list is in element 1 of "Response"; each entry's
                            // "stagename" is added in server order. Any other code shows the
                            // server message, and the spinner keeps whatever adapter it had.
                            if (statusCode.equals("6445")) {

                                JSONArray customerProductStageListArray = new JSONArray();
                                customerProductStageListArray = pincodeAndResArray.getJSONArray(1);
                                // A new list instance is created and handed to the new adapter, so
                                // the spinner and onItemSelected index into the same list.
                                arrylistCustomerStage = new ArrayList<String>();

                                for (int i = 0; i < customerProductStageListArray.length(); i++) {
                                    JSONObject degreesObj = customerProductStageListArray.getJSONObject(i);
                                    arrylistCustomerStage.add(degreesObj.getString("stagename"));
                                }

                                AddCustomerNew.CustomerStageList productStageAdapter = new AddCustomerNew.CustomerStageList(AddCustomerNew.this, arrylistCustomerStage);
                                productStageAdapter.notifyDataSetChanged();
                                // Attaching the adapter causes an onItemSelected callback; this is
                                // the call the isfirstLoad counter skips.
                                spinner.setAdapter(productStageAdapter);

                                try {
                                    // Selects the prefilled lead type now that its row exists; a
                                    // name not in the list selects the prompt row 0.
                                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                                }catch (Exception e){

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // The try guards against the progressDialog field being null when no
                            // save dialog was ever created.
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            try {
                                progressDialog.dismiss();
                            } catch (Exception ee) {

                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show a message; the spinner stays empty apart from
                        // what it held before.
                        Toast.makeText(AddCustomerNew.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();

                        try {
                            progressDialog.dismiss();
                        } catch (Exception ee) {

                        }

                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // 50-second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /*
    * Customer stage List adapter for lists*/
    public class CustomerStageList extends BaseAdapter {
        /**
         * Holds the list passed in by reference, so the adapter shows that list's current
         * contents.
         */
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ImageLoader imageLoader;
        public CustomerStageList(Context c, ArrayList<String> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        /**
         * One extra row for the "Choose lead type" prompt: an empty list gives a count of 1, so
         * only the prompt is shown.
         */
        public int getCount() {

            return settings.size() + 1;
        }

        /**
         * No item objects or ids are returned; the selection listener works from the position and
         * arrylistCustomerStage instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views: a new view is inflated only when none is passed in, and its holder
         * is stored as the tag. The border view is looked up on every call.
         */
        public View getView(int position, View child, ViewGroup parent) {

            AddFeadback.ListContent holder;
            View v = child;
            if (v == null) {

                v = inflater.inflate(R.layout.my_spinner_style, null);

                holder = new AddFeadback.ListContent();


                holder.name = (TextView) v.findViewById(R.id.spinnertextView);

                v.setTag(holder);


            } else
                holder = (AddFeadback.ListContent) v.getTag();
            holder.name.setTypeface(Roboto_Thin);
            holder.name.setTextSize(18);
            holder.name.setPadding(0,10,10,0);
            holder.border = (TextView) v.findViewById(R.id.border);

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // Both background calls run on every row; the later semi-transparent white one is the
            // colour that stays.
            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));


            // Row 0 is always the prompt; row n shows the name at index n-1. An empty name skips
            // setText, so the row keeps any text it already held.
            if (position == 0) {

                holder.name.setText("Choose lead type");
            } else {

                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {
                    }
                }
            }

            return v;
        }
    }

}
