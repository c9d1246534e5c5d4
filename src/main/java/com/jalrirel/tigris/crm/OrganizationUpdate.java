/*
 * Lets the user edit an existing organization record. On start it fetches the record for the
 * userid and orgid stored in the "User" preferences and fills the form; on UPDATE it validates the
 * fields and sends them as query parameters of a GET request. A photo picked from the gallery or
 * taken with the camera keeps its path in imageFilePath, and is uploaded in a multipart POST only
 * after the text save reports success; with no photo the screen closes at once. The location icon
 * reads the device position, asks a reverse-geocoding endpoint for an address and copies its parts
 * into the address fields. Permission request codes 1 and 2 resume the camera and location flows
 * in onRequestPermissionsResult.
 */
package com.jalrirel.tigris.crm;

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
import android.view.View;
import android.view.Window;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationUpdate extends BaseActivity {
    static final int REQUEST_IMAGE_CAPTURE = 1;
    public static int count = 0;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    EditText orgName;
    EditText orgType;
    EditText Phone;
    EditText Email;
    EditText Locality;
    EditText Address;
    EditText City;
    EditText State;
    EditText Pin;
    EditText Gstn;
    TextInputLayout layout_name, layout_designation, layout_phone, layout_email, layout_address, layout_city,
            layout_state, layout_pin, layout_Gstn, layout_contactperson, layout_locality;
    ImageView cameraImage;
    private Button button_Register;
    private ProgressDialog progressDialog;
    TextInputLayout input_organization_name;
    EditText organization_name;
    private SharedPreferences prefs;
    int TAKE_PHOTO_CODE = 0;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    int colour;
    Uri imageUri;
    /**
     * Path of the photo to upload after a successful save. The empty string means there is none,
     * which makes register's success branch close the screen instead of calling
     * UpdatecustomerImage.
     */
    String imageFilePath = "";
    Typeface TextFontStyle;
    String message, statusCode;

    /**
     * userid and orgid are read from preferences in onCreate and put unencoded into every request
     * URL. Base64string receives the encoded form of a gallery photo.
     */
    String userid, contact_number, customer_id, status, orgid, Base64string = "";
    int ischeck = 1;
    SharedPreferences.Editor editor;
    JSONArray result;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * two image codes only need to differ from each other.
     */
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    private static int LOCATION_RESULT = 1559;

    ImageView locationImage;
    GPSTracker gps;
    double latitude;
    double longitude;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    ImageLoader imageLoader;
    SearchView searchView;

    /**
     * Read from the loaded record and sent back unchanged by register, since the form has no
     * fields for them. They stay null if the load never reached its success branch.
     */
    String InvoiceFormat;
    String QuotationFormat;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer);
        // The launching intent's "from" extra is kept in a field.
        from = getIntent().getStringExtra("from");
        imageLoader = new ImageLoader(this);
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        // The alpha byte is masked off so the colour fits a six-digit HTML code: a colour of
        // 0xFF3F51B5 becomes "#3F51B5".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>"
                + "Update Organization" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The userid and orgid read here feed Loadcontent, register and UpdatecustomerImage. A
        // missing key gives null, which string concatenation writes into the URLs as the text
        // "null".
        prefs = this.getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        boolean dnit = newdir.mkdirs();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        orgName = (EditText) findViewById(R.id.Compeny);

        orgType = (EditText) findViewById(R.id.Contact);
        Phone = (EditText) findViewById(R.id.phonenumber);
        Email = (EditText) findViewById(R.id.email);
        Locality = (EditText) findViewById(R.id.locality);
        Address = (EditText) findViewById(R.id.address);
        City = (EditText) findViewById(R.id.city);
        State = (EditText) findViewById(R.id.state);
        Pin = (EditText) findViewById(R.id.pin);
        Gstn = (EditText) findViewById(R.id.gstn);
        Spinner leadType = (Spinner) findViewById(R.id.leadtype);
        leadType.setVisibility(View.GONE);
        ischeck = 1;
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        orgName.setHint("Organization Name");
        orgType.setHint("Organization Type");
        LinearLayout GSTLayout = (LinearLayout) findViewById(R.id.GSTLayout);
        // The GST row is visible only when the flag equals exactly 1; any other value hides it,
        // but register still sends Gstn's text.
        if (Constantss.IS_GST_ENABLE == 1) {
            GSTLayout.setVisibility(View.VISIBLE);
        } else {
            GSTLayout.setVisibility(View.GONE);
        }
        button_Register.setTextColor(Color.WHITE);
        button_Register.setText("UPDATE");
        locationImage = (ImageView) findViewById(R.id.LocationImage);
        // delete any profile image left over from an earlier session
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdir();
            }
            // This local variable shadows the field, so the field keeps its initial empty string
            // and nothing is uploaded unless a new photo is chosen on this screen.
            String imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
            File file = new File(imageFilePath);
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Tapping the location icon runs the geocode flow only when both location permissions are
        // already held. Otherwise the check raises a request, and onRequestPermissionsResult
        // resumes the same steps under code 2.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isStoragePermissionGranted()) {
                    // A new GPSTracker is made on each tap. Its canGetLocation decides between
                    // reading the position and showing its settings alert.
                    gps = new GPSTracker(OrganizationUpdate.this);

                    // Check if GPS enabled
                    if (gps.canGetLocation()) {

                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        /* for ckecking active internet connection available or not = */
                        cm = (ConnectivityManager) getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        // isConnectedOrConnecting also counts a network that is still connecting,
                        // so the request can be sent before the link is fully up.
                        isConnected = activeNetwork != null
                                && activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            sendRequest();
                        }
                        else {
                            // Both buttons have empty handlers, so either one just closes the
                            // dialog; to try again the user taps the location icon again.
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrganizationUpdate.this);
                            builder.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {

                                                }
                                            })
                                    .setNegativeButton("NO",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                }
                                            });
                            AlertDialog dialog = builder
                                    .create();
                            // show alert
                            dialog.show();
                        }

                    } else {
                        // Can't get location.
                        // GPS or network is not enabled.
                        // Ask user to enable GPS/network in settings.
                        gps.showSettingsAlert();
                    }
                }
            }
        });

        // Shows the gallery or camera chooser only when both storage permissions are held. If not,
        // request code 3 is raised and nothing resumes after it, so the user must tap the image
        // again.
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });

        // Validation decides whether register runs; nothing is sent while any checked field fails.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });
        // Runs after every listener is attached. The progress dialog it shows stays open until the
        // load response or error arrives.
        Loadcontent();


    }

    /**
     * Returns true when both coarse and fine location are granted, or when the platform is below
     * API 23, where permissions are granted at install. If either is missing it asks for both with
     * request code 2 and returns false at once, before the user answers.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED|| checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Same pattern for external storage write and read: it returns false and raises request code 3
     * when either is missing, which makes the photo dialog wait for another tap.
     */
    public  boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED||checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /*
        * http request sent for the location fetching
         */
    private void sendRequest() {

        // Builds a reverse-geocode query from the last coordinates using Java's default double
        // formatting. For example, 12.9716 and 77.5946 give latlng=12.9716,77.5946.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?&latlng="
                + latitude + "," + longitude;
        Log.d("URLLL ", url);
        StringRequest stringRequest = new StringRequest(url,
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

                        // Only timeouts are reported to the user; any other Volley error is
                        // dropped without a message.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(OrganizationUpdate.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // A 10 s socket timeout with one retry and a backoff multiplier of 1, so the retry also
        // waits 10 s, about 20 s in all before the error callback.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /*
           * response fetching
           */
    private void showJSON(String response) {
        // ParseJSON leaves its result in the static ParseJSON.location array, which is read right
        // after parseJSON returns.
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();
        String[] ss = {"Locality", "Address", "City", "State", "PIN"};
        String[] location = ParseJSON.location;
        try {
            // Fields are filled from elements 0, 1, 3, 5 and 7, in that order. If the array is
            // shorter, the exception is caught silently: fields before the missing index get new
            // text and the rest keep their old text. For example, a length of 4 sets Locality,
            // Address and City but leaves State and Pin.
            Locality.setText(location[0]);
            Address.setText(location[1]);
            City.setText(location[3]);
            State.setText(location[5]);
            Pin.setText(location[7]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Opens a title-less chooser dialog. Gallery starts an ACTION_PICK over external images with
     * GALLERY_REQUEST; camera closes the dialog and goes through callCameraIntent, which may first
     * ask for the camera permission.
     */
    public void showPhotoDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_photo_options);
        d.show();
        LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);
        TextView gallerytv = (TextView) d.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) d.findViewById(R.id.cameraTv);
        TextView tvDialog = (TextView) d.findViewById(R.id.tvDialog);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_REQUEST);
                d.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    /**
     * Sets imageFilePath to profile_img.jpg in the .SalesPad folder before any permission check,
     * so onRequestPermissionsResult case 1 can build the same capture intent from that field.
     * EXTRA_OUTPUT makes the camera write the full image to that file, and imageUri keeps the same
     * URI for onActivityResult.
     */
    private void callCameraIntent(int request) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(OrganizationUpdate.this,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is answered in onRequestPermissionsResult, which starts the
                // capture itself once the camera permission is granted.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        1);
            } else {
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photo));
                imageUri = Uri.fromFile(photo);

                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }

        } else {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);

            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Gallery pick: the chosen URI goes to galleryOrientationChange with 256. saveImage
            // stores the result as profile_img.jpg and returns the path that becomes the upload
            // path, and the same bitmap is also Base64-encoded and shown in the preview.
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {

                try {
                    Uri selURI = data.getData();
                    Bitmap selectedPhoto = galleryOrientationChange(selURI, "profile_img.jpg", 256);
                    imageFilePath = saveImage(selectedPhoto,"profile_img.jpg");
                    Base64string = getStringImage(selectedPhoto);
                    cameraImage.setImageBitmap(selectedPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                // Camera result: the data intent is not read because the photo was written to
                // imageFilePath through EXTRA_OUTPUT. The file goes through
                // CustomCamera.correctImageOrientation before being loaded back by imageUri for
                // the preview, and imageFilePath stays set so register will upload it.
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);
                CustomCamera c = new CustomCamera();
                c.correctImageOrientation(file, false);

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    Bitmap rotatedBitmap = getByteArrayImage(bitmap, imageFilePath);
                    cameraImage.setImageBitmap(rotatedBitmap);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }

            } else if (!new File(imageFilePath).exists()) {
                // Reached for a cancelled pick or capture, or for any other request code. If the
                // camera target file was never written, the path is cleared so register does not
                // try to upload a missing file; a path from an earlier successful pick survives.
                imageFilePath = "";

            }
        } catch (Exception e) {
            // Failures outside the inner try blocks are only logged, and the form keeps its
            // current state.
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets setError. A non-empty
     * phone must be 9 to 13 characters, spaces and symbols included, and then the email is never
     * checked; only an empty phone makes the email pattern mandatory. Locality, address, city and
     * state must be non-empty on both paths, while PIN, type and GSTIN are not checked. For
     * example, "98765 43210" has 11 characters and passes, but "12345" fails.
     */
    private void fieldValidation() {
        String orgname = orgName.getText().toString();
        String mail = Email.getText().toString();
        if (orgName.getText().toString().length() <= 0) {
            orgName.setError("Mandatory");
        } else if (!Phone.getText().toString().equals("")) {
            if (Phone.getText().toString().length() >= 9 && Phone.getText().toString().length() <= 13) {
                if (Locality.getText().toString().equals("")) {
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
        } else if (!mail.matches(emailPattern)) {
            // Reached only when the phone is empty. An empty email also fails here, because the
            // pattern needs at least one character before the @.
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

    /*
    * load organization details
    * */
    private void Loadcontent() {
        // show() runs before setContentView, so the custom progress layout replaces the content
        // the ProgressDialog builds when it is first shown. The dialog is dismissed in both
        // callbacks.
        progressDialog = new ProgressDialog(OrganizationUpdate.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://203.0.113.10:6601/getOrganization_byOrgid?user_id=" + userid + "&org_id=" + orgid;
        Log.i("url-getuserbyuserid", url);

        // Only spaces are escaped; userid and orgid are otherwise inserted exactly as stored.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            // The body holds a "Response" array. Its first element is an array
                            // whose first object carries _logmessage and _logcode, and the record
                            // itself is the first object of the second element.
                            result = response1.getJSONArray("Response");
                            JSONObject temp = new JSONObject();
                            temp = result.getJSONArray(0).getJSONObject(0);
                            message = temp.getString("_logmessage");
                            statusCode = temp.getString("_logcode");
                            // Only code 6110 fills the form. Any other code shows the server
                            // message as a toast and leaves the fields empty.
                            if (statusCode.equals("6110")) {
                                String Imageva = "";
                                JSONArray temp5 = new JSONArray();
                                temp5 = result.getJSONArray(1);
                                orgName.setText(temp5.getJSONObject(0).getString("organization_name"));
                                orgType.setText(temp5.getJSONObject(0).getString("orgtype"));
                                Email.setText(temp5.getJSONObject(0).getString("organization_email"));
                                // Each getString throws JSONException when its key is missing, and
                                // the catch at the end then abandons the remaining fields.
                                Gstn.setText(temp5.getJSONObject(0).getString("GSTIN"));
                                Phone.setText(temp5.getJSONObject(0).getString("organization_phone"));
                                City.setText(temp5.getJSONObject(0).getString("organization_district"));
                                State.setText(temp5.getJSONObject(0).getString("organization_state"));
                                Pin.setText(temp5.getJSONObject(0).getString("organization_pincode"));

                                InvoiceFormat = temp5.getJSONObject(0).getString("InvoiceFormat");
                                QuotationFormat = temp5.getJSONObject(0).getString("QuotationFormat");

                                // The stored address is split at its first comma only: "Main Road,
                                // Sector 5, Town" gives Locality "Main Road" and Address "Sector
                                // 5, Town". register joins them back with " ," so the next load
                                // splits at the same place.
                                String[] separated = temp5.getJSONObject(0).getString("organization_address").split(",", 2);
                                try {
                                    // photourl is read before the split parts are used. An address
                                    // without a comma makes separated[1] throw, but the image name
                                    // and Locality are still kept; only Address is left unset.
                                    Imageva = temp5.getJSONObject(0).getString("photourl").toString();
                                    Locality.setText(separated[0].trim());
                                    Address.setText(separated[1].trim());

                                } catch (Exception e) {

                                }

                                // A GSTIN text of "Null" or "null" is shown as a single space
                                // instead of the literal word.
                                if (temp5.getJSONObject(0).getString("GSTIN") == null) {
                                    Gstn.setText(" ");
                                } else if (temp5.getJSONObject(0).getString("GSTIN").equals("Null")) {
                                    Gstn.setText(" ");
                                } else if (temp5.getJSONObject(0).getString("GSTIN").equals("null")) {
                                    Gstn.setText(" ");
                                }
                                // An empty or "null" photourl shows the bundled default image.
                                // Otherwise the name is appended to the server image path and
                                // handed to ImageLoader with 512 as its last argument.
                                if (Imageva.equals("null") || Imageva.equals("")) {
                                    cameraImage.setImageResource(R.drawable.defultuser);
                                } else {
                                    String image = "http://203.0.113.10/Salespad//images/" + Imageva;
                                    imageLoader.DisplayImage(OrganizationUpdate.this, image, cameraImage, false, 512);
                                }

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
                        // The Volley error's toString is shown to the user as it is.
                        Toast.makeText(OrganizationUpdate.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50 s timeout, zero retries and a backoff multiplier of 1.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(50000, 0, 1);
        stringRequest.setRetryPolicy(defaultRetryPolicy);

    }

    /**
     * Reads every field, joins locality and address as "locality ,address", and sends all values
     * URL-encoded in a GET, with the InvoiceFormat and QuotationFormat kept from the load. On code
     * 6000 it shows a success toast, then either uploads the pending photo, whose own success
     * closes the screen, or closes the screen directly. Any other code shows a generic error toast
     * and the form stays open for editing.
     */
    private void register() {
        String organization = orgName.getText().toString();
        String org_type = orgType.getText().toString();
        contact_number = Phone.getText().toString();
        String contact_email = Email.getText().toString();
        String locality = Locality.getText().toString();
        String organization_address = Address.getText().toString();
        String organization_state = State.getText().toString();
        String organization_district = City.getText().toString();
        String organization_pin = Pin.getText().toString();
        String gstn = Gstn.getText().toString();
        String address = locality + " ," + organization_address;
        // Uri.encode turns spaces into %20 and commas into %2C, so the later replace of spaces
        // only affects the unencoded userid and orgid.
        String Url = "http://203.0.113.10:6601/save_organization?userid=" + userid + "&org_id=" + orgid + "&org_name=" + Uri.encode(organization) + "&org_phone="
                + Uri.encode(contact_number) + "&org_email=" + Uri.encode(contact_email) + "&org_address=" + Uri.encode(address) + "&org_district=" + Uri.encode(organization_district)
                + "&org_state=" + Uri.encode(organization_state) + "&org_pincode=" + Uri.encode(organization_pin) + "&org_type=" + Uri.encode(org_type) +
                "&GSTIN=" + Uri.encode(gstn) + "&InvoiceFormat=" + Uri.encode(InvoiceFormat) + "&QuotationFormat=" + Uri.encode(QuotationFormat);
        System.out.println("hgsjgjsgu" + Url);

        progressDialog = new ProgressDialog(OrganizationUpdate.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject response1 = new JSONObject();
                        JSONObject temp = new JSONObject();
                        try {
                            response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            temp = result.getJSONArray(0).getJSONObject(0);
                            message = temp.getString("_logmessage");
                            statusCode = temp.getString("_logcode");
                            if (statusCode.equals("6000")) {
                                Toast.makeText(getApplicationContext(), "Organization updated sucessfully...", Toast.LENGTH_SHORT).show();
                                // The photo upload starts only after the text save succeeds, so a
                                // failed save never sends the image.
                                if (!imageFilePath.equals("")) {

                                    UpdatecustomerImage(imageFilePath, userid, orgid);
                                } else {
                                    onBackPressed();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();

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
                        Toast.makeText(OrganizationUpdate.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        ScreenRequestQueue.of(this).add(stringRequest);
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(50000, 0, 1);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
    }

    /**
     * Posts the file at filePath as a multipart part named "image". org_id is passed as both
     * org_id and associate_id, imagetype is fixed to organizationimage, and getParams adds no
     * other form fields. On code 6074 it toasts the server message and closes the screen; any
     * other code shows the message and leaves the screen open, with the organization text already
     * saved.
     */
    public void UpdatecustomerImage(final String filePath, String user_id, String org_id) {
        progressDialog = new ProgressDialog(OrganizationUpdate.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String Url = "http://203.0.113.10:6601/uploadfile?user_id=" + user_id + "&org_id=" + org_id + "&associate_id=" + org_id + "&imagetype=organizationimage";
        System.out.println("Url is" + Url);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject response1 = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            JSONObject temp = new JSONObject();
                            JSONObject temp1 = new JSONObject();
                            temp = result.getJSONArray(0).getJSONObject(0);
                            message = temp.getString("_logmessage");
                            statusCode = temp.getString("_logcode");
                            Log.d("abceded", resultResponse);
                            if (statusCode.equals("6074")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Toast.makeText(OrganizationUpdate.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(OrganizationUpdate.this, error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }


            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The extension is the text after the last dot: ".../profile_img.jpg" gives
                    // "jpg", so the part is named with the current millisecond time plus ".jpg".
                    // Only an exact "png" suffix gets ".png", and the content type is image/jpeg
                    // either way. If getByteArrayImage throws, the map is returned empty.
                    if (filePath.substring(filePath.lastIndexOf(".") + 1).equals("png")) {

                        params.put("image", new DataPart(System.currentTimeMillis() + (".png"), getByteArrayImage(filePath), "image/jpeg"));
                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + (".jpg"), getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // A 50 s timeout with one retry at multiplier 1, so the upload may take about 100 s before
        // the error callback runs.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(multipartRequest);
        progressDialog.show();
    }

    /**
     * Confirmation dialog for a phone or email that already exists. Yes sets ischeck to 0 and
     * calls register again; No sets ischeck back to 1 and only closes the dialog.
     */
    private void alertPhEmail() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.message);

        yes_button.setText("Yes");
        no_button.setText("No");

        warning_message.setText("This Phone no. / Email already exist do you want to continue..?");


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ischeck = 0;
                register();
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ischeck = 1;

                dialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // The codes match the requests raised above: 1 is the camera from callCameraIntent, 2 is
        // location from isStoragePermissionGranted, and 3 is storage from
        // isStoragePermissionGrantedGalleary.
        switch (requestCode) {
            case 1:
                // Starts the capture with the imageFilePath that callCameraIntent set before
                // asking. A denial, or an empty result array from an interrupted request, does
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);

                }
                break;
            case 2:
                // The map starts with fine location marked denied, so a result array without it
                // still counts as denied. Only fine location decides; coarse is ignored. After a
                // grant the steps repeat the location icon's click handler.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the fine location permission
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                if (grantResults.length > 0) {
                    // Fill with actual results from user
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);

                        }
                        // Check the fine location permission
                        if (
                                perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            gps = new GPSTracker(OrganizationUpdate.this);

                            // Check if GPS enabled
                            if (gps.canGetLocation()) {

                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                                /* for ckecking active internet connection available or not = */
                                cm = (ConnectivityManager) getApplicationContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                activeNetwork = cm.getActiveNetworkInfo();
                                isConnected = activeNetwork != null
                                        && activeNetwork.isConnectedOrConnecting();
                                if (isConnected) {
                                    sendRequest();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            OrganizationUpdate.this);
                                    builder.setMessage("Do you Want to Retry ?")

                                            .setTitle("No Internet Connection!")

                                            .setPositiveButton("YES",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {

                                                        }
                                                    })
                                            .setNegativeButton("NO",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {
                                                        }
                                                    });
                                    AlertDialog dialog = builder
                                            .create();
                                    // show alert
                                    dialog.show();
                                }

                            } else {
                                // Can't get location.
                                // GPS or network is not enabled.
                                // Ask user to enable GPS/network in settings.
                                gps.showSettingsAlert();
                            }
                        }
                    }
                }
                break;
            case 3:
                // A storage grant does not reopen the photo dialog; the user taps the image again.
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar's back arrow behaves like the system back key, and returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The success handlers in register and UpdatecustomerImage call this to close the screen after
     * saving.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
