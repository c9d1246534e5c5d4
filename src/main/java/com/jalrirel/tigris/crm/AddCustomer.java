/*
 * Collects a customer lead in a form and saves it to a backend over HTTP. It adds a new lead, or
 * edits an existing one when the "from" extra is "customer". onCreate wires the form and, in edit
 * mode, fills it from a JSON extra; the location icon reads GPS coordinates and reverse-geocodes
 * them into the address fields, and the camera icon picks or captures a photo whose path is kept
 * in imageFilePath. The register button runs fieldValidation, which calls register to send a GET
 * save request; on success a non-empty imageFilePath makes UpdatecustomerImage upload the photo
 * before CustomerDetails opens, otherwise CustomerDetails opens at once. A duplicate phone or
 * email reply lets the user re-send the same save with ischeck set to 0, and permission requests
 * resume in onRequestPermissionsResult keyed by code 1 for the camera and 2 for location.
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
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
import com.android.volley.toolbox.Volley;
import com.jalrirel.tigris.crm.Util.BaseActivity;
import com.jalrirel.tigris.crm.Util.CustomCamera;
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomer extends BaseActivity {

    public static int count = 0;
    /**
     * Request code for the gallery picker; onActivityResult matches it, together with RESULT_OK,
     * before decoding and saving the chosen image.
     */
    private static int GALLERY_REQUEST = 1555;
    /**
     * Request code for a camera capture, used both by callCameraIntent and by the late start after
     * the camera permission is granted in onRequestPermissionsResult.
     */
    private static int CAMERA_REQUEST = 1557;
    private static int STORAGE_REQUEST = 1553;
    private static int LOCATION_RESULT = 1559;

    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin;

    private Button button_Register;
    String contact_number;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    int TAKE_PHOTO_CODE = 0;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    NetworkInfo activeNetwork;
    boolean isConnected;
    SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    TextInputLayout layout_name, layout_phone, layout_email, layout_pin, layout_Gstn,
            layout_locality, layout_address, layout_city, layout_state, layout_contactperson, input_organization_name, layout_designation;

    ImageView cameraImage;

    /**
     * Lead coordinates, set from GPS by the location icon or from the latlong object of the edit
     * data, and written into every save URL; they stay at the double default 0.0 if neither
     * happens.
     */
    double latitude;
    double longitude;
    ConnectivityManager cm;
    String message, statusCode;
    JSONArray result;
    String orgid;
    String customer_id;


    String from;
    /**
     * Path of the image to upload after a successful save. An empty string means nothing is
     * uploaded, and onActivityResult resets it to empty whenever a pick or capture does not return
     * RESULT_OK.
     */
    String imageFilePath = "";
    String Base64string = "";
    ImageLoader imageLoader;
    String userid;
    ImageView locationImage;
    private SharedPreferences prefs;
    GPSTracker gps;
    EditText organization_name;
    /**
     * ischeck is sent with every save: it is 1 by default and is set to 0 only by the Yes button
     * of alertPhEmail, just before the same save is re-sent.
     */
    int ischeck = 1, colour;
    String status;
    Spinner leadtypeSpinner;
    Typeface Roboto_Thin, TextFontStyle;
    String[] items;
    SearchView searchView;
    EditText Gstn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        imageLoader = new ImageLoader(AddCustomer.this);
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // The title colour is the resource colour with its alpha byte masked off and printed as
        // six hex digits, e.g. 0xFF336699 & 0xFFFFFF gives 0x336699, so the font tag gets
        // "#336699".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Add Leads</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // userid and orgid read here go into every save and upload URL; if the keys are absent
        // they stay null and are concatenated as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        leadtypeSpinner = (Spinner) findViewById(R.id.leadtype);
        items = new String[]{"New", "Demo"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item, items);
        MyArrayAdapter adapter3 = new MyArrayAdapter(AddCustomer.this);

        // The spinner rows come from MyArrayAdapter, which reads the items array set just above,
        // so items must be assigned before the adapter is asked for rows.
        leadtypeSpinner.setAdapter(adapter3);


        String dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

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
        ischeck = 1;
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        LinearLayout GSTLayout = (LinearLayout) findViewById(R.id.GSTLayout);
        if (Constantss.IS_GST_ENABLE == 1) {
            GSTLayout.setVisibility(View.VISIBLE);

        } else {
            GSTLayout.setVisibility(View.GONE);
        }
        GSTLayout.setVisibility(View.GONE);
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
        // In edit mode the same button triggers the update; register adds the customerid parameter
        // when from is "customer".
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
        }
        locationImage = (ImageView) findViewById(R.id.LocationImage);
        try {
            // Removes any profile_img.jpg left in this directory; callCameraIntent hands that same
            // path to the camera, so a new capture always starts without an old file.
            File directory = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdir();
            }
            String imageFilePath = directory.getAbsolutePath() + "/profile_img.jpg";

            File file = new File(imageFilePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Despite its name, isStoragePermissionGranted checks the two location
                // permissions. When it returns false it has already started a request with code 2,
                // and the location flow continues in onRequestPermissionsResult instead of here.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(AddCustomer.this);

                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        // getActiveNetworkInfo gives null when no network is active, which counts
                        // as offline; a network still connecting counts as connected.
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            sendRequest();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomer.this);
                            builder.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            AlertDialog dialog = builder.create();
                            dialog.show();


                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }
            }});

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
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        // fieldValidation stops at the first failing field and sets an error on it; register runs
        // only when every check on the chosen path passes.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });


        if (from.equals("customer")) {


            // The data extra is a JSON object of the customer; the fields below are filled in
            // order, one key each.
            String data = getIntent().getStringExtra("data");
            try {
                JSONObject object2 = new JSONObject(data);
                Company.setText(object2.getString("companyname").toString());
                Contact.setText(object2.getString("contactname").toString());
                Phone.setText(object2.getString("contactnumber").toString());
                Email.setText(object2.getString("email").toString());
                Locality.setText(object2.getString("locality").toString());

                State.setText(object2.getString("state").toString());
                City.setText(object2.getString("city").toString());
                Address.setText(object2.getString("address").toString());

                Pin.setText(object2.getString("pin").toString());

                String imagefield1 = object2.getString("photo1").toString();


                // latlong holds the point as x for latitude and y for longitude, both stored as
                // strings and parsed to double.
                latitude = Double.valueOf(object2.getJSONObject("latlong").getString("x").toString());
                longitude = Double.valueOf(object2.getJSONObject("latlong").getString("y").toString());
                // A GSTIN stored as the text "null" or "Null" is shown as an empty field instead
                // of that text.
                if (!object2.getString("GSTIN").toString().equals("null") && !object2.getString("GSTIN").toString().equals("Null") && !object2.getString("GSTIN").equals(null)) {
                    Gstn.setText(object2.getString("GSTIN").toString());
                } else
                    Gstn.setText("");

                // photo1 holds a file name on the server; when it is "null" or empty the default
                // camera drawable is shown.
                if (!imagefield1.equals("null") && !imagefield1.equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
                    imageLoader.DisplayImage(AddCustomer.this, image, cameraImage, false, 512);
                }
                else
                    cameraImage.setImageResource(R.drawable.camera);


            } catch (Exception e) {
                // A missing key or an unparsable number lands here and stops filling at that key;
                // fields already set keep their values, e.g. a missing "locality" leaves Company
                // to Email filled and the rest empty.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true when both coarse and fine location are granted, or always below API 23 where
     * they are granted at install. Otherwise it asks for both with request code 2 and returns
     * false at once, before the user answers.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * One Volley queue shared by every instance of this activity. It is created lazily from the
     * application context, so the static reference does not keep an activity alive.
     */
    private static RequestQueue sharedRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    /**
     * Reverse-geocodes the current latitude and longitude with the public geocoding API; the JSON
     * reply goes to showJSON, which overwrites the address fields.
     */
    private void sendRequest() {

        String URLL = "https://maps.googleapis.com/maps/api/geocode/json?&latlng=" + latitude + "," + longitude;
        Log.d("URLLL ", URLL);
        StringRequest stringRequest = new StringRequest(URLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only a timeout produces a toast; other Volley errors leave the fields
                        // unchanged and show nothing.
                        if (error instanceof TimeoutError)
                            Toast.makeText(AddCustomer.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();

                    }
                }

        );
        int timeout = 10000;
        // With a 10000 ms timeout, one retry and a multiplier of 1.0, Volley waits 10 s on the
        // first try and 10000 + 10000 * 1.0 = 20000 ms on the retry, about 30 s at most.
        RetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the geocoding reply through ParseJSON and copies entries of its static location array
     * into the address fields; the data array of labels is not read.
     */
    private void showJSON(String json) {
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        String[] data = {"Locality", "Address", "City", "State", "PIN"};
        String[] location = ParseJSON.location;
        try {
            // Entries 0, 1, 3, 5 and 7 go to Locality, Address, City, State and Pin. If the array
            // is shorter, the catch stops at the first missing index, e.g. a 4-entry array fills
            // Locality, Address and City and leaves State and Pin as they were.
            Locality.setText(location[0]);
            Address.setText(location[1]);
            City.setText(location[3]);
            State.setText(location[5]);
            Pin.setText(location[7]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Shows a title-less dialog with two choices. Gallery opens a content picker for images with
     * GALLERY_REQUEST; camera closes the dialog and goes through callCameraIntent, which may first
     * ask for the camera permission.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(AddCustomer.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();
        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView galleryTv = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView dialogTv = (TextView) dialog.findViewById(R.id.tvDialog);
        galleryTv.setTypeface(TextFontStyle);
        cameraTv.setTypeface(TextFontStyle);
        dialogTv.setTypeface(TextFontStyle);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                // FLAG_ACTIVITY_NO_HISTORY keeps the picker out of the back stack once it returns
                // its result.
                photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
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

    /**
     * Points imageFilePath at .SalesPad/profile_img.jpg on external storage and starts the camera
     * with that file as its output. On API 23+ without the camera permission it only requests it
     * with code 1, and the capture starts later from onRequestPermissionsResult.
     */
    private void callCameraIntent(int cameraRequest) {
        File directory = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdir();
        }
        // imageFilePath is set before the permission check so that case 1 of
        // onRequestPermissionsResult can build the same output file after the user grants access.
        imageFilePath = directory.getAbsolutePath() + "/profile_img.jpg";
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                // With EXTRA_OUTPUT the camera writes the full image to this file, and the result
                // intent may carry no data, so the Uri is kept in imageUri for onActivityResult to
                // read back.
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

    Uri imageUri;

    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Handles the two image sources. A gallery result is decoded, saved, Base64-encoded and shown;
     * a camera result is re-oriented in place and shown. Any other result, including a cancelled
     * pick or capture, clears imageFilePath so no upload follows the save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Uri selURI = data.getData();
                    // The picked image is decoded through galleryOrientationChange with the name
                    // "profile_img.pdf" and 256; saveImage then stores that bitmap and returns the
                    // path used for the upload.
                    Bitmap selectedPhoto = galleryOrientationChange(selURI, "profile_img.pdf", 256);


                    // The saved path does not end in "png", so UpdatecustomerImage names this
                    // upload with a .jpg file name.
                    imageFilePath = saveImage(selectedPhoto, "profile_img.pdf");
                    Base64string = getStringImage(selectedPhoto);
                    cameraImage.setImageBitmap(selectedPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                // The camera result is read from imageUri rather than from data, because the file
                // was given to the camera as its output.
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file2 = new File(imageFilePath);
                // The file's orientation is corrected before it is read as a bitmap, so the
                // preview and the later upload use the corrected image.
                new CustomCamera().correctImageOrientation(file2, false);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }
            } else {
                // Reached also when a gallery pick is cancelled after an earlier capture; the
                // earlier path is dropped too, e.g. capture then cancelled pick means no image
                // upload.
                imageFilePath = "";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Company and Contact must be non-empty. A non-empty Phone must be 9 to 13 characters, and
     * then Email is not checked at all; an empty Phone instead requires Email to match
     * emailPattern. Both paths then need Locality, Address, City and State; Pin is never checked.
     */
    private void fieldValidation() {
        String compnay = Company.getText().toString();
        String mail = Email.getText().toString();
        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
        } else if (!Phone.getText().toString().equals("")) {
            // Length only, no digit check: "98765" (5) fails and "+919876543210" (13) passes.
            if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
                Phone.setError("invalid phone number");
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
        } else if (!mail.matches(emailPattern)) {
            Email.setError("invalid user input");
        } else if (Locality.getText().toString().equals("")) {
            Locality.setError("invalid locatons");
        } else if (Address.getText().toString().equals("")) {
            Address.setError("invalid locatons");
        } else if (City.getText().toString().equals("")) {
            City.setError("invalid locatons");
        } else if (State.getText().toString().equals("")) {
            State.setError("invalid locatons");
        } else
            register();
    }

    /**
     * Reads all fields, builds the save_customer GET URL with user, org, the encoded form values,
     * fixed country "India", the coordinates and ischeck, then sends it through the shared queue
     * behind a progress dialog. The reply code selects success, duplicate prompt or message toast.
     */
    private void register() {
        final String organization = Company.getText().toString();

        final String contact_name = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        final String contact_email = Email.getText().toString();

        final String locality = Locality.getText().toString();
        final String organization_address = Address.getText().toString();
        final String organization_district = City.getText().toString();
        final String organization_state = State.getText().toString();
        final String organization_pin = Pin.getText().toString();
        final String gstn = Gstn.getText().toString();
        final String county = "India";
        String url = null;
        // user-entered values are percent-encoded so they cannot alter the query string
        if (from.equals("customer")) {
            // The customId extra becomes the customerid parameter, which is only added to the URL
            // in edit mode.
            String customerid = getIntent().getStringExtra("customId");

            url = "http://203.0.113.10:6601/save_customer?" + "user_id=" + userid + "&org_id=" + orgid + "&companyname="
                    + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address)
                    + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "&lon=" + longitude + "&customerid="
                    + customerid + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck;
        } else {
            url = "http://203.0.113.10:6601/save_customer?" + "user_id=" + userid + "&org_id=" + orgid + "&companyname="
                    + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address)
                    + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "&lon=" + longitude + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck;
        }

        System.out.println("hgsjgjsgu" + url);
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Spaces that remain in the parts not passed through Uri.encode, such as userid and orgid,
        // are replaced by %20 before sending.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                JSONObject object1 = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    // The reply is expected as {"Response":[[{status}], [{data}]]}: the first
                    // inner array's first object holds _logmessage and _logcode, and the second
                    // holds customerid on success.
                    object1 = new JSONObject(response);
                    result = new JSONArray();
                    result = object1.getJSONArray("Response");
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    //work for success condition
                    if (statusCode.equals("6020")) {

                        // Add success: the new customerid is saved to the "User" preferences under
                        // customer_id before the photo upload or the move to CustomerDetails.
                        JSONObject object2 = result.getJSONArray(1).getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                        customer_id = object2.getString("customerid");
                        editor.putString("customer_id", customer_id);
                        editor.commit();
                        if (!imageFilePath.equals(""))

                        {
                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);

                        } else {

                            Intent i = new Intent(getApplication(), CustomerDetails.class);
                            i.putExtra("phone", contact_number);
                            i.putExtra("from", "Addcustomer");
                            // NEW_TASK with CLEAR_TASK starts CustomerDetails in a fresh task and
                            // removes this activity and everything below it from the back stack.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }


                    } else if (statusCode.equals("6021")) {
                        // Update success: customerid is read only when a photo must be uploaded,
                        // since the upload URL needs it as associate_id.
                        JSONObject object2 = result.getJSONArray(1).getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();

                        if (!imageFilePath.equals("")) {
                            customer_id = object2.getString("customerid");


                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);

                        } else {

                            Intent i = new Intent(getApplication(), CustomerDetails.class);
                            i.putExtra("phone", contact_number);
                            i.putExtra("from", "Addcustomer");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }

                    } else if (statusCode.equals("6022")) {
                        // For 6022 and any unknown code the server's _logmessage is shown as it
                        // is.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    } else if (statusCode.equals("6023") || statusCode.equals("6024")) {

                        // Codes 6023 and 6024 both open the duplicate phone/email prompt, which
                        // can re-send this save with ischeck = 0.
                        alertPhEmail();
                    } else
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    // A reply that is not the expected shape ends here with a toast; the progress
                    // dialog was already dismissed at the top of onResponse.
                    e.printStackTrace();
                    Toast.makeText(AddCustomer.this, "Unable to read server response", Toast.LENGTH_LONG).show();
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the 50 s timeout, closes the progress dialog and
                // shows the error's text.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(AddCustomer.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = null;
        requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        int MY_SOCKET_TIMEOUT_MS = 50000;
        // Zero retries means a timed-out save is not sent a second time from one tap.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Uploads the image at filePath as a multipart POST to uploadfile, linking it to Customer_id
     * through associate_id with imagetype customerimage. Code 6072 opens CustomerDetails; any
     * other code shows the server message.
     */
    public void UpdatecustomerImage(final String filePath, final String user_id, final String org_id, final String Customer_id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        final String Url = "http://203.0.113.10:6601/uploadfile?" + "user_id=" + user_id + "&org_id=" + org_id + "&associate_id=" + Customer_id + "&imagetype=customerimage";

        System.out.println("Url is" + Url);


        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, Url, new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                // The response bytes are turned into text with the platform default charset before
                // JSON parsing.
                String resultResponse = new String(response.data);
                JSONObject object1 = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    object1 = new JSONObject(resultResponse);
                    result = new JSONArray();
                    result = object1.getJSONArray("Response");
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    Log.d("abceded", resultResponse);

                    // Only 6072 leads on to CustomerDetails; otherwise the user stays on the form
                    // with the message shown.
                    if (statusCode.equals("6072")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplication(), CustomerDetails.class);
                        i.putExtra("phone", contact_number);
                        i.putExtra("from", "Addcustomer");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else
                        Toast.makeText(AddCustomer.this, message, Toast.LENGTH_LONG).show();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();

            }
        }  ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

            /*
            *pass files using below method
            * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // Builds the single "image" part. The file name is the current time in
                // milliseconds plus .png or .jpg, while the MIME type is image/jpeg in both cases.
                // A read failure is logged and an empty map is returned.
                Map<String, DataPart> params = new HashMap<>();
                try {

                    // The extension is the text after the last dot, e.g. ".../profile_img.jpg"
                    // gives "jpg" and the part is named "<millis>.jpg"; a path without a dot
                    // yields the whole path, which also takes the .jpg branch.
                    String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (extension.equals("png")) {

                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));

                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;

            }
        };

        // 50 s timeout with Volley's default single retry and multiplier 1.0, so the retry waits
        // 100 s, about 150 s in all.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        progressDialog.show();
    }

    /**
     * Asks whether to keep a lead whose phone or email already exists, using the wishtpbuyclick
     * layout with its buttons relabelled Yes and No.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(AddCustomer.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        final Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        final Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.message);
        yes_button.setText("Yes");
        no_button.setText("No");

        warning_message.setText("This Phone no. / Email already exist do you want to continue..?");


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // ischeck is set to 0 before register runs, because register reads it when
                // building the URL.
                ischeck = 0;
                register();
                dialog.dismiss();

            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No restores the default of 1 so a later save is checked for duplicates again.
                ischeck = 1;
                dialog.dismiss();
            }
        });

    }

    /**
     * Resumes the two flows that stopped to ask for a permission. Code 1 starts the camera capture
     * into imageFilePath, already set by callCameraIntent; code 2 repeats the location icon's GPS,
     * connectivity and geocoding steps once fine location is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
                break;
            }
            case 2: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Fine location is pre-set as denied so the lookup below always finds an entry,
                // even if the results leave it out, and the unboxing cannot meet a null.
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Each requested permission is paired with the result at the same index; later
                    // entries overwrite the default.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION

                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {

                        // Same steps as the location icon's click handler, run here because the
                        // click returned early while the permission dialog was open.
                        gps = new GPSTracker(AddCustomer.this);

                        // check if GPS enabled
                        if (gps.canGetLocation()) {

                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();

                            cm = (ConnectivityManager) getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomer.this);
                                builder.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            gps.showSettingsAlert();
                        }

                    }
                }
            }
        }

    }

    /**
     * Reads the EXIF orientation of the file at imagePath and returns the clockwise rotation in
     * degrees: 90, 180 or 270 for the three rotate tags, 0 for every other tag or when the file
     * cannot be read.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri,
                                         String imagePath) {
        int rotate = 0;
        try {

            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * View holder pairing a spinner row's label and its border strip.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }

    /**
     * Spinner adapter over the activity's items array; each row is inflated from my_spinner_style
     * and styled with fixed size and colours.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddCustomer con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the string; callers needing the text must
            // index items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is CustomerNearMe's ListContent, stored as the view's tag when the row is
            // first inflated and read back from the tag when Android recycles the view.
            CustomerNearMe.ListContent holder;
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new CustomerNearMe.ListContent();
                v.setTag(holder);
            } else {
                holder = (CustomerNearMe.ListContent) v.getTag();
            }

            // sets a style to each list item in the spinner
            holder.name = (TextView) v.findViewById(R.id.spinnertextView);
            // Size, colours and text are set again on every call, so a recycled row never keeps
            // another position's styling.
            holder.name.setTextSize(18);
            holder.border = (TextView) v.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setText("" + items[position]);

            return v;
        }
    }

    /**
     * The toolbar's up arrow acts like the back key, closing this form without saving.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void onBackPressed() {
        super.onBackPressed();

    }

}
