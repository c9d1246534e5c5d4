/*
 * Shows a form that creates a customer lead on a remote server, or updates one when the "from"
 * extra is "customer". onCreate binds the views and starts loading the lead types into the
 * spinner. In update mode it also fills the fields from a JSON "data" extra. The location icon
 * reads the GPS position and reverse-geocodes it into the address fields, and the camera icon
 * picks or takes a photo whose path is kept in imageFilePath. Saving runs fieldValidation, then
 * register; on success the photo is uploaded, readAdvancedData posts the dynamic "advanced" form,
 * and the user moves on to CustomerDetails. Every request goes through one static Volley queue.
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
import android.support.design.widget.TabLayout;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrirel.tigris.crm.Util.BaseActivity;
import com.jalrirel.tigris.crm.Util.CustomCamera;
import com.jalrirel.tigris.crm.Util.Services.DownloadCustomerData;
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in instance fields, because the Volley callbacks, dialogs and activity
 * results fill it in at different times and later steps read it back.
 */
public class AddCustomerNew2 extends BaseActivity {

    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin, Gstn;
    EditText organization_name;
    ImageView locationImage;
    public static int count = 0;
    double latitude;
    double longitude;
    GPSTracker gps;
    ImageLoader imageLoader;
    Typeface Roboto_Thin, Droid_san;
    Typeface TextFontStyle;
    ConnectivityManager cm;
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    private static int LOCATION_RESULT = 1559;
    NetworkInfo activeNetwork;
    boolean isConnected;
    Spinner spinner;
    ImageView cameraImage;
    TextView textView1;
    private Button button_Register;
    Button button_Advanced;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    Uri imageUri;
    int TAKE_PHOTO_CODE = 0;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * An empty value means no photo is pending; register checks this to choose between uploading
     * the image first or going straight to the details screen.
     */
    String imageFilePath="";
    String Base64string = "";
    /**
     * Sent as the ischeck query parameter on every save; alertPhEmail sets it to 0 when the user
     * confirms a duplicate phone or email, and its No button sets it back to 1.
     */
    int ischeck = 1;
    /**
     * Holds the lead type sent with a save; it is replaced by a spinner choice or by the prefilled
     * record, and stays a single space if neither happens.
     */
    String leadtype = " ";
    String customer_id;
    /**
     * Stage names as received; spinner position p maps to index p - 1 here, because
     * CustomerStageList puts a prompt row at position 0.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Counts spinner selection callbacks, so the listener can ignore the first one.
     */
    int isfirstLoad = 0;
    String contact_number,orgid,userid;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
     String from;
    int colour;
    TextView cancelTab,saveTab,centrealTextTab;
    LinearLayout advancedLayout;

    /**
     * The four lists below hold the views UIgeneretor builds; each view's tag is its index in the
     * form's "Values" array, which readAdvancedData uses to write values back.
     */
    ArrayList<EditText> editTextArray=new ArrayList<>();
    ArrayList<TextView> textViewArray=new ArrayList<>();
    ArrayList<Spinner> spinnerArray=new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray=new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Static, so one Volley queue lives on across instances of this activity; getRequestQueue
     * creates it on first use.
     */
    private static RequestQueue sharedQueue;
    /**
     * Request code for the camera permission prompt; the case 1 branch of
     * onRequestPermissionsResult reacts to it and launches the camera.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * result, message and statusCode are overwritten by each server response in register and
     * UpdatecustomerImage, and only read inside the same handler.
     */
    JSONArray result;
    /**
     * Stays empty until advancedData has fetched the form; readAdvancedData checks this to skip
     * posting when the advanced section was never opened.
     */
    JSONArray formDataArray = new JSONArray();
    String message;
    String status;
    String statusCode;
    String[] items;
    TabLayout tabLayout;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer_new2);
        // The launching intent must supply "from", because it is dereferenced below without a null
        // check; "customer" switches the screen into update mode.
        from = getIntent().getStringExtra("from");
         imageLoader = new ImageLoader(this);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        centrealTextTab = (TextView) findViewById(R.id.centerText);
        cancelTab = (TextView) findViewById(R.id.cancel);
        saveTab = (TextView) findViewById(R.id.save);

        colour = getResources().getColor(R.color.tabTextColor);
        // The "User" preferences supply the user and organisation ids sent with each request;
        // register writes the new customer_id back into them.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        new File(dir).mkdirs();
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
        spinner = (Spinner) findViewById(R.id.leadType);
        ischeck = 1;
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        button_Advanced = (Button) findViewById(R.id.button_Advanced);
        advancedLayout =(LinearLayout)findViewById(R.id.linearMain);
        button_Register.setTextColor(Color.WHITE);


        // Update mode only relabels the button and title here; the record itself is prefilled
        // further down.
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }

        locationImage = (ImageView) findViewById(R.id.LocationImage);

        // Remove any profile image left over from an earlier session
        try {
            // This is the same folder and file name that callCameraIntent makes the camera write
            // to, so a photo from an earlier visit is removed before this form can show or upload
            // one.
            File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdir();
            }
            String oldImageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
            File profile_img = new File(oldImageFilePath);
            if (profile_img.exists()) {
                profile_img.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The lead-type request is asynchronous, so the spinner selection made during prefill
        // below may run against an empty list; the response handler then re-applies the selection
        // from leadtype.
        getCustomerStage(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner raises one callback for its initial selection once an adapter is
                // set; requiring a count above 1 keeps that first call from replacing a prefilled
                // leadtype. Position 0 is the prompt row and leaves leadtype unchanged. Example:
                // picking row 3 sets leadtype to arrylistCustomerStage.get(2).
                isfirstLoad++;
                if (position != 0) {
                    try {
                        if (isfirstLoad > 1)
                            leadtype = arrylistCustomerStage.get(spinner.getSelectedItemPosition() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Despite its name, the check covers the location permissions; when it returns
                // false the permission callback with request code 2 repeats the GPS lookup below.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(AddCustomerNew2.this);

                    // Latitude and longitude are stored first, so a later save sends them even if
                    // the reverse geocode fails or there is no network.
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        // Only a live connection triggers the reverse geocode; otherwise both
                        // dialog buttons just close the dialog, and the user has to tap the icon
                        // again.
                        if (isConnected) {
                            sendRequest();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2.this);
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
            }
        });
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If storage permission is missing, it is requested with code 3, which falls into
                // the empty default branch of onRequestPermissionsResult, so the user taps again
                // after granting.
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fieldValidation();


            }
        });
        button_Advanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is fetched only while the layout has no children, so hiding and showing
                // the section again keeps the user's edits and does not add duplicate views.
                if (advancedLayout.getVisibility() == View.VISIBLE) {
                    advancedLayout.setVisibility(View.GONE);
                } else {
                    advancedLayout.setVisibility(View.VISIBLE);
                    if(advancedLayout.getChildCount()==0){
                        advancedData();
                    }


                }
            }
        });
        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });
        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Prefill stops at the first missing key, since getString and getJSONObject throw; the
        // fields already set keep their values and the catch only logs.
        if(from.equals("customer")&&true){
            String data= getIntent().getStringExtra("data");
            try {
                JSONObject customerListObject=new JSONObject(data);
                Company.setText(customerListObject.getString("companyname").toString());
                Contact.setText(customerListObject.getString("contactname").toString());
                Phone.setText(customerListObject.getString("contactnumber").toString());
                Email.setText(customerListObject.getString("email").toString());
                Locality.setText(customerListObject.getString("locality").toString());
                State.setText(customerListObject.getString("state").toString());
                City.setText(customerListObject.getString("city").toString());
                Address.setText(customerListObject.getString("address").toString());
                Pin.setText(customerListObject.getString("pin").toString());
                String imagefield1=customerListObject.getString("photo1").toString();

                // The record stores its position as a "latlong" object whose "x" becomes latitude
                // and "y" longitude; these are resent unchanged unless the location icon is used.
                latitude=Double.valueOf( customerListObject.getJSONObject("latlong").getString("x").toString());
                longitude=Double.valueOf(customerListObject.getJSONObject("latlong").getString("y").toString());
                String led=customerListObject.getString("leadtype").toString().toString();
                // A GSTIN stored as the text "null" or "Null" is shown as an empty field instead
                // of that word.
                if(!customerListObject.getString("GSTIN").toString().equals("null")&&!customerListObject.getString("GSTIN").toString().equals("Null")&&!customerListObject.getString("GSTIN").equals(null)){
                    Gstn.setText(customerListObject.getString("GSTIN").toString());
                }
                else{
                    Gstn.setText("");
                }
                // The same text check applies to leadtype; a missing type becomes an empty string,
                // which matches no stage name.
                if(!led.equals("Null")&&!led.equals("null")&&!led.equals(null)) {
                    leadtype=customerListObject.getString("leadtype").toString();
                }
                else {
                    leadtype="";
                }
                try {
                    // indexOf returns -1 when leadtype is not in the list, or the list has not
                    // arrived yet, so the +1 lands on row 0, the prompt.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                }
                catch (Exception e){

                }
                // photo1 holds a file name appended to the server's customer image path; "null" or
                // an empty value shows the bundled default picture.
                if(!imagefield1.equals("null")&&!imagefield1.equals("")){
                    String image="http://203.0.113.10/Salespad//images/customerimage/"+imagefield1;
                    imageLoader.DisplayImage(this, image, cameraImage, false, 512);

                }
                else{
                    cameraImage.setImageResource(R.drawable.defultuser);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * On API 23 and above both coarse and fine location must be granted; if either is missing,
     * each one is requested separately with code 2 and false is returned. Older versions grant
     * them at install, so the method returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            } else {

                return true;
            }
        } else {
            return true;
        }


    }

    /**
     * The same pattern for the two external storage permissions, using request code 3.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            } else {

                return true;
            }
        } else {
            return true;
        }


    }


    /**
     * Sends the stored coordinates as "lat,lng" to the Google geocoding endpoint and hands the
     * body to showJSON. A timeout shows a toast; other errors are dropped without a message. The
     * socket timeout is 10 seconds, with Volley's default retry count and backoff.
     */
    private void sendRequest() {
        String URLL = "https://maps.googleapis.com/maps/api/geocode/json?&latlng=" + latitude + "," + longitude;


        Log.d("URLLL ", URLL);
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(URLL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        showJSON(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {

                            Toast.makeText(AddCustomerNew2.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        int MY_SOCKET_TIMEOUT_MS = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }


    /**
     * ParseJSON fills the static ParseJSON.location array; indexes 0, 1, 3, 5 and 7 go to
     * Locality, Address, City, State and PIN. A shorter array throws
     * ArrayIndexOutOfBoundsException, which is swallowed, so fields written before the short index
     * keep the new text and the rest keep their old text.
     */
    private void showJSON(String response) {
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();
        String locality[] = {"Locality", "Address", "City", "State", "PIN"};
        String[] directory = ParseJSON.location;
       try {


            Locality.setText(directory[0]);
            Address.setText(directory[1]);
            City.setText(directory[3]);
            State.setText(directory[5]);
            Pin.setText(directory[7]);
        }catch (ArrayIndexOutOfBoundsException e) {}
    }


    /**
     * A title-less dialog with two choices; each choice closes the dialog and starts a picker
     * whose result comes back through onActivityResult.
     */
    public void showPhotoDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_photo_options);
        d.show();
        LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);
        TextView tv_gallery = (TextView) d.findViewById(R.id.gallerytv);
        TextView tv_camera = (TextView) d.findViewById(R.id.cameraTv);
        TextView tv_title = (TextView) d.findViewById(R.id.tvDialog);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image returns under GALLERY_REQUEST.
                startActivityForResult(i, GALLERY_REQUEST);
                d.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }




    /**
     * imageFilePath is set before the permission check, so if a prompt is shown, the case 1 branch
     * of onRequestPermissionsResult can launch the camera with the same path. Each launch uses
     * CAMERA_REQUEST as its request code.
     */
    private void callCameraIntent(int i){
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");

        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
        // On API 23 and above a missing camera permission only triggers the prompt; the camera
        // starts from the permission callback once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_IMAGE_CAPTURE);

            } else {
                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                // With EXTRA_OUTPUT the camera writes the full-size image into the file instead of
                // returning a thumbnail; imageUri keeps the same Uri so onActivityResult can read
                // the file back.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photo));
                imageUri = Uri.fromFile(photo);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        } else {
            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The gallery image is passed through the BaseActivity helpers with the file name and
            // the number 256; imageFilePath becomes the path saveImage returns, which is the file
            // a later save uploads.
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Uri selURI = data.getData();
                    Bitmap selectedPhoto = galleryOrientationChange(selURI,"profile_img.pdf",256);
                    imageFilePath = saveImage(selectedPhoto,"profile_img.pdf");
                    cameraImage.setImageBitmap(selectedPhoto);
                    Base64string = getStringPdf(selectedPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File imgFile = new File(imageFilePath);
                CustomCamera appObj = new CustomCamera();
                Bitmap bitmap;

                appObj.correctImageOrientation(imgFile, false);

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap,imageFilePath));
                } catch (Exception e) {
                    Toast.makeText(AddCustomerNew2.this, "Failed to load",
                            Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }
            }else{
                imageFilePath="";
            }
        }catch (Exception e){
            Log.e("excep","Exception in onActivityResult : " + e.getMessage());
        }
    }


    /**
     * Checks run in a fixed order and only the first failure is flagged, so the user fixes one
     * field at a time. A non-empty phone must be 9 to 13 characters long, and then the email is
     * optional. An empty phone makes the email mandatory, because an empty string fails the
     * pattern. Example: phone "98765" gives "invalid phone number"; phone blank and email blank
     * gives "invalid user input". Pin and GSTIN are never checked.
     */
    private void fieldValidation() {

        String company = Company.getText().toString();
        String contact = Contact.getText().toString();

        String email = Email.getText().toString();
        if (company.toString().length() <= 0) {
            Company.setError("Mandatory");
        } else if (contact.toString().length() <= 0) {
            Contact.setError("Mandatory");
        }else if (!Phone.getText().toString().equals("")) {
            // The bounds count characters, not digits, so "+91 98765" (9 characters) passes.
            if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
                Phone.setError("invalid phone number");
            }else if (!email.equals("") && !email.matches(emailPattern)) {
                Email.setError("invalid user input");
            }else if (Locality.getText().toString().equals("")) {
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
        else if (!email.matches(emailPattern)) {
            Email.setError("invalid user input");
        }
        else if (Locality.getText().toString().equals("")) {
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


    /**
     * Reads the fields at call time, so alertPhEmail's resubmit sends whatever the form holds when
     * Yes is tapped. contact_number is stored in a field because the response handlers pass it on
     * to CustomerDetails.
     */
    private void register() {

        final String organization, organization_address, contact_name, organization_pin, contact_email, organization_district, organization_state, locality,gstn;
        organization = Company.getText().toString();
        contact_name = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        contact_email = Email.getText().toString();
        locality = Locality.getText().toString();
        organization_address = Address.getText().toString();
        organization_district = City.getText().toString();
        organization_state = State.getText().toString();
        organization_pin = Pin.getText().toString();
        gstn = Gstn.getText().toString();
        final String url;
        String county = ("India");

        // Update mode adds the customerid query parameter, taken from the "customId" extra; the
        // new-record URL is otherwise the same.
        if(from.equals("customer")){
            String customerid= getIntent().getStringExtra("customId");
            // Text values go through Uri.encode, while lat, lon and ischeck are appended as raw
            // numbers; the country is always "India".
            url = "http://203.0.113.10:6601/save_customer?user_id=" + Uri.encode(userid) + "&org_id=" + Uri.encode(orgid) + "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number)+ "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) +"&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + Uri.encode(county) +"&lat=" + latitude+"&lon="+longitude+"&customerid="+Uri.encode(customerid)+"&gstin="+Uri.encode(gstn)+"&ischeck="+ischeck+"&leadtype="+Uri.encode(leadtype);

        }else{
            url = "http://203.0.113.10:6601/save_customer?user_id=" + Uri.encode(userid) + "&org_id=" + Uri.encode(orgid) + "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number)+ "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) +"&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + Uri.encode(county) +"&lat=" + latitude+"&lon="+longitude+"&gstin="+Uri.encode(gstn)+"&ischeck="+ischeck+"&leadtype="+Uri.encode(leadtype);

        }
        System.out.println("hgsjgjsgu"+url);


        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Encoded values contain no spaces, so the %20 replacement only affects raw parts of the
        // URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            // The expected shape is Response[0][0] holding _logmessage and
                            // _logcode, and, on success, Response[1][0] holding customerid.
                            result = jsonObject.getJSONArray("Response");

                            JSONObject c = result.getJSONArray(0).getJSONObject(0);
                            message = c.getString("_logmessage");
                            statusCode = c.getString("_logcode");

                            // Code 6020 saves the returned id into the preferences before anything
                            // else reads it. With a pending photo, navigation waits for
                            // UpdatecustomerImage's success branch; without one, the advanced form
                            // is posted and CustomerDetails replaces the task.
                            if (statusCode.equals("6020")) {
                                JSONObject jsonObject1 = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                                customer_id = jsonObject1.getString("customerid");
                                editor.putString("customer_id", customer_id);
                                editor.commit();
                                if (!imageFilePath.equals("")) {
                                   UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);

                                } else {
                                    readAdvancedData();
                                    Intent i=new Intent(getApplication(),CustomerDetails.class);
                                    i.putExtra("phone",contact_number);
                                    i.putExtra("from","AddCustomerNew");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                                // With location tracking enabled, this branch also starts
                                // DownloadCustomerData, whether or not a photo upload is still
                                // running.
                                if (Constantss.IS_LOCATIONTRACK_ENABLE == 1) {
                                    insertNewCustomerData();
                                }
                            }else if (statusCode.equals("6021")) {
                                JSONObject jsonObject1 = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();
                                customer_id = jsonObject1.getString("customerid");
                                if (!imageFilePath.equals("")) {
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                    readAdvancedData();
                                } else {
                                    readAdvancedData();
                                    Intent i=new Intent(getApplication(),CustomerDetails.class);
                                    i.putExtra("phone",contact_number);
                                    i.putExtra("from","AddCustomerNew");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            }
                            else if (statusCode.equals("6022")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }else if (statusCode.equals("6023") || statusCode.equals("6024")) {
                                alertPhEmail();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(AddCustomerNew2.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        // A 50 second timeout with zero retries, so a slow save is not sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Posts the photo as multipart data to the upload endpoint, with the ids as raw query
     * parameters. On code 6072 it posts the advanced form and opens CustomerDetails; any other
     * code shows the server message and stays on this screen. A network error only closes the
     * progress dialog.
     */
    public void UpdatecustomerImage(final String filePath, final String user_id, final String org_id, final String Customer_id) {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String Url = "http://203.0.113.10:6601/uploadfile?user_id=" + user_id + "&org_id=" + org_id + "&associate_id=" + Customer_id + "&imagetype=" + "customerimage";
        System.out.println("Url is" + Url);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();

                        String resultResponse = new String(response.data);
                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            JSONObject jsonObject1 = new JSONObject();
                            JSONObject jsonObject2 = new JSONObject();
                            JSONObject c = result.getJSONArray(0).getJSONObject(0);
                            message = c.getString("_logmessage");
                            statusCode = c.getString("_logcode");
                            Log.d("abceded", resultResponse);
                            if (statusCode.equals("6072")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                readAdvancedData();
                                Intent i=new Intent(getApplication(),CustomerDetails.class);
                                i.putExtra("phone",contact_number);
                                i.putExtra("from","AddCustomerNew");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                Toast.makeText(AddCustomerNew2.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                try {
                    // The file's extension picks the part name and type: "png" gives
                    // "<millis>.png", "pdg" gives "<millis>.pdf", and anything else, including
                    // "jpg", gives "<millis>.jpg". With no dot in the path, lastIndexOf gives -1
                    // and substring(0) returns the whole path, which also falls to the .jpg
                    // branch.
                    int dotPos = filePath.lastIndexOf(".");
                    String file_extension = filePath.substring(dotPos + 1);
                    if(file_extension.equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    }
                    else if(file_extension.equals("pdg")){
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(filePath), "pdf"));
                    }
                    else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(volleyMultipartRequest);
        progressDialog.show();
    }

    /**
     * Asks whether to save despite a duplicate phone or email. Yes sets ischeck to 0 and calls
     * register again with the current fields; No restores 1, so the next normal save asks the
     * server to check again.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(AddCustomerNew2.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.message);
        yes_button.setText("Yes");
        no_button.setText("No");
        warning_message.setText("This Phone no. / Email already exist.Do you want to continue..?");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischeck = 0;
                register();
                dialog.dismiss();

            }
        });


        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischeck = 1;
                dialog.dismiss();
            }
        });
    }
    /**
     * Code 1 comes from the camera prompt in callCameraIntent and code 2 from the location
     * prompts; storage prompts (code 3) reach the empty default branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Launches the camera exactly as callCameraIntent does, using the
                    // imageFilePath it set before asking for permission.
                    Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
                return;
            }

            case 2: {
                // The map is seeded with the current fine-location state because
                // isStoragePermissionGranted sends two separate requests, so a callback may carry
                // only the coarse result. The loop then overlays the reported results, which
                // assumes both arrays have the same length.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Fill with actual results from user
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Repeats the location icon's lookup, so a grant continues straight into
                        // the reverse geocode without a second tap.
                        gps = new GPSTracker(AddCustomerNew2.this);

                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();

                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2.this);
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
                }
                return;
            }
            default: {
            }

        }
    }
    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Normal, flipped or missing tags, and any exception while reading the
     * file, give 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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
        }catch (Exception e){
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
    /**
     * Loads the lead types; on code 6445 it builds the name list from Response[1][i].stagename,
     * attaches a new adapter and re-applies the leadtype selection. Other codes show the server
     * message. A new list instance is assigned, and the spinner listener reads the field, so later
     * choices index the fresh list.
     */
    private void getCustomerStage(boolean show) {
        if(show){
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String URL = "http://203.0.113.10:6601/geleadtype?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {
                        JSONObject json = null;

                        try {
                            json = new JSONObject(ServerResponse);
                            JSONArray jsonArray = new JSONArray();
                            jsonArray = json.getJSONArray("Response");
                            JSONObject jsonObject1 = new JSONObject();
                            JSONObject c = jsonArray.getJSONArray(0).getJSONObject(0);
                            String message = c.getString("_logmessage");
                            String statusCode = c.getString("_logcode");
                            if (statusCode.equals("6445")) {
                                JSONArray jsonStageArray = jsonArray.getJSONArray(1);
                                arrylistCustomerStage = new ArrayList<>();
                                for(int i=0; i<jsonStageArray.length(); i++){
                                    arrylistCustomerStage.add(jsonStageArray.getJSONObject(i).getString("stagename"));
                                }
                                CustomerStageList customerStageList = new CustomerStageList(AddCustomerNew2.this, arrylistCustomerStage);
                                customerStageList.notifyDataSetChanged();
                                spinner.setAdapter(customerStageList);
                                try {
                                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype)+1);
                                } catch (Exception e) {

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // The progressDialog field may still be null, because no save has run
                            // yet, so each dismiss is wrapped in a try.
                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){}
                        } catch (JSONException je) {
                            je.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){}
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Showing toast
                        Toast.makeText(AddCustomerNew2.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        }catch (Exception e){}
                    }
                });


        com.android.volley.RequestQueue requestQueue = getRequestQueue();
        //Adding request to the queue
        requestQueue.add(stringRequest);
        // A 50 second timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Fetches the advanced form definition; in update mode the customerid from the "customId"
     * extra is sent as well, and the response then carries the saved values. The form arrives as a
     * JSON string in Response[1][0].formdata, so it is parsed a second time before UIgeneretor
     * builds the views.
     */
    private void advancedData() {
        String URL_CUSTOMER;
        if (from.equals("customer")) {
             URL_CUSTOMER = "http://203.0.113.10:6601/getForm?userid=" + userid + "&orgid=" + orgid+"&customerid="+getIntent().getStringExtra("customId");
        }else{
             URL_CUSTOMER = "http://203.0.113.10:6601/getForm?userid=" + userid + "&orgid=" + orgid ;
        }
        Log.d("urllappnt", URL_CUSTOMER);
        StringRequest stringrequest = new StringRequest(Request.Method.GET, URL_CUSTOMER.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {
                        try {
                            JSONObject json_data = new JSONObject(ServerResponse);
                            Log.w("response", "" + ServerResponse);
                            JSONArray data1 = new JSONArray();
                            data1 = json_data.getJSONArray("Response");
                            // The result is not kept, but the call throws if the first element is
                            // not an array, which ends the handler before the form is parsed.
                            data1.getJSONArray(0);
                            String formData = data1.getJSONArray(1).getJSONObject(0).getString("formdata");
                            try {
                                JSONArray obj = new JSONArray(formData);
                                Log.d("My App", obj.toString());
                                formDataArray = obj;
                                UIgeneretor(formDataArray);

                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + formData + "\"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringrequest);
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(50000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Builds one view per entry of FormData[0].Values that has a "type"; entries without it, or
     * with an unknown type, add nothing. The tag is the entry's index, so tags keep their
     * positions even when entries are skipped. label is not reset for each entry, so a TextView
     * entry without one repeats the previous label.
     */
    void UIgeneretor(JSONArray FormData) {


        TextView textviewTemp;
        Spinner spinnerTemp;
        CheckBox checkboxTemp;
        EditText edittextTemp;
        String label = "";
        String type;
        try {
            Log.w("values array", FormData + "");
                    JSONArray valuesArray = FormData.getJSONObject(0).getJSONArray("Values");
                    for (int i = 0; i < valuesArray.length(); i++) {
                        JSONObject c = valuesArray.getJSONObject(i);
                        if (c.has("type")) {
                            type = c.getString("type");
                            if (c.has("label"))
                                label = c.getString("label");
                            String placeholder;
                            if (c.has("placeholder"))
                                placeholder = c.getString("placeholder");
                            else placeholder = "";
                            String defaultvalue;
                            if (c.has("defaultvalue"))
                                defaultvalue = c.getString("defaultvalue");
                            else defaultvalue = "";
                            String listitems;
                            if (c.has("listitems"))
                                listitems = c.getString("listitems");
                            else listitems = "";
                            String value;
                            if (c.has("value"))
                                value = c.getString("value");
                            else value = "";
                            // Each view is tagged with its index in "Values" so readAdvancedData can write back
                            switch (type) {
                                // Only "value" is preloaded into an EditText; its placeholder
                                // becomes the hint and defaultvalue is not used.
                                case "EditText":
                                edittextTemp = new EditText(this);
                                edittextTemp.setTag(i);
                                edittextTemp.setHint(placeholder);
                                edittextTemp.setText(value);
                                edittextTemp.setTextColor(getResources().getColor(R.color.black));
                                editTextArray.add(edittextTemp);
                                advancedLayout.addView(edittextTemp);
                                break;
                                case "TextView":
                                textviewTemp = new TextView(this);
                                textviewTemp.setTag(i);
                                textviewTemp.setText(label);
                                textviewTemp.setBackgroundColor(getResources().getColor(R.color.transparent));
                                textviewTemp.setTextColor(getResources().getColor(R.color.black));
                                textViewArray.add(textviewTemp);
                                advancedLayout.addView(textviewTemp);
                                break;
                                case "Spinner":
                                    spinnerTemp = new Spinner(this);
                                    spinnerTemp.setTag(i);
                                    // listitems is split on commas, so "Hot,Warm,Cold" gives three
                                    // rows; an empty string still gives one empty row. A non-empty
                                    // value picks the matching row, otherwise defaultvalue does;
                                    // if several rows match, the last one wins, and with no match
                                    // the first row stays selected.
                                    items = listitems.split(",");
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                                    spinnerTemp.setAdapter(adapter);
                                    if (!value.equals("")){
                                        for(int j=0;j<items.length;j++) {
                                            if (items[j].equals(value)) {
                                                spinnerTemp.setSelection(j);
                                            }
                                        }
                                    }
                                    else{
                                        for(int j=0;j<items.length;j++) {

                                            if (items[j].equals(defaultvalue)) {
                                                spinnerTemp.setSelection(j);
                                            }
                                        }

                                    }
                                    spinnerArray.add(spinnerTemp);
                                    advancedLayout.addView(spinnerTemp);
                                    break;
                                case "CheckBox": checkboxTemp = new CheckBox(this);
                                    checkboxTemp.setTag(i);
                                    checkboxTemp.setText(placeholder);
                                    checkboxTemp.setTextColor(getResources().getColor(R.color.black));
                                    // An explicit value of "1" or "0" takes precedence over
                                    // defaultvalue; if neither field holds "1" or "0", the box
                                    // stays unchecked.
                                    if (value.equals("1")) {
                                        checkboxTemp.setChecked(true);
                                    } else if (value.equals("0")) {
                                        checkboxTemp.setChecked(false);
                                    }
                                    else if(defaultvalue.equals("1"))
                                    {
                                        checkboxTemp.setChecked(true);
                                    }
                                    else if(defaultvalue.equals("0"))
                                    {
                                        checkboxTemp.setChecked(false);
                                    }
                                    checkBoxArray.add(checkboxTemp);
                                    advancedLayout.addView(checkboxTemp);
                                    break;
                            }
                        }
                    }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes into the same formDataArray that saveAdvacedValues sends, so edits reach the server
     * only through this copy. A bad position is logged and skipped.
     */
    void setValue(int position,String value){
        try {
            formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(position).put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the current state of every generated input into formDataArray, then posts it.
     * TextViews are labels and are not written back. Checkboxes are stored as "1" or "0", and
     * spinners as the selected row's text.
     */
    public void readAdvancedData()
    {
        if (formDataArray.length() == 0) return; // Advanced never opened: the stored values stay
        int position;

        String value;
        for (EditText values : editTextArray)
        {
            value=values.getText().toString();
            position=(int)values.getTag();
            setValue(position,value);

        }
        for (Spinner values : spinnerArray)
        {
            value = values.getSelectedItem().toString();
            position=(int)values.getTag();
            setValue(position,value);
        }

        for(CheckBox values : checkBoxArray){
            if(values.isChecked()){
                value="1";
            }
            else{
                value="0";
            }
            position=(int)values.getTag();
            setValue(position,value);

           }

        try {
            saveAdvacedValues();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the whole form as a JSON body holding Customerid, Userid, Orgid and Data. customer_id
     * comes from the latest save response, so this must run after register has succeeded.
     * getHeaders and getBody are overridden, so the multipart request sends this JSON text as its
     * body.
     */
    public void saveAdvacedValues() throws JSONException {
        final String Url = "http://203.0.113.10:6601/updateForms";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Customerid", customer_id);
        jsonBody.put("Userid", userid);
        jsonBody.put("Orgid", orgid);
        jsonBody.put("Data", formDataArray);
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String resultResponse = new String(response.data);
                        try {
                            JSONObject response_object = new JSONObject(resultResponse);
                            JSONObject jsGroup = new JSONObject();

                            // Success is an "error" field holding the text "null"; any other value
                            // shows a toast, and a missing field throws and lands in the catch,
                            // which shows the same toast.
                            if (!response_object.getString("error").toString().equals("null")) {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam " , Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(volleyMultipartRequest);

    }
    /**
     * Built lazily with the application context, so the static queue does not hold a reference to
     * any one activity.
     */
    private RequestQueue getRequestQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedQueue;
    }
    /**
     * Starts DownloadCustomerData; register calls this only when location tracking is enabled.
     */
    void insertNewCustomerData() {
        try {
            Intent downloadIntent = new Intent(getApplicationContext(), DownloadCustomerData.class);
            startService(downloadIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Spinner adapter over the stage names that adds a prompt row. getItem returns null, so the
     * selection is always read by position, never through getSelectedItem.
     */
    public class CustomerStageList extends BaseAdapter {
        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;

        public CustomerStageList(Context c, ArrayList<String> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        // One extra row for the "Choose lead type" prompt at position 0
        @Override
        public int getCount() {
            // Example: three stage names give four rows, with row 0 as the prompt.
            return settings.size()+1;
        }

        @Override
        public Object getItem(int number) {
            return null;
        }

        @Override
        public long getItemId(int number) {
            return 0;
        }

        /**
         * Reuses AddFeadback.ListContent as the view holder, so a recycled row keeps its TextView.
         * Styling is reapplied on every call. Row 0 shows the prompt and row n shows settings[n -
         * 1]; an empty name skips setText.
         */
        @Override
        public View getView(final int number, View convertview, ViewGroup arg2) {
            View view = convertview;
            AddFeadback.ListContent holder;
            if (convertview == null) {
                view = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view
                        .findViewById(R.id.spinnertextView);
                view.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) view.getTag();
            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5,10,10,0);
            holder.border = (TextView) view.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            view.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            view.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));


            if (number == 0) {
                holder.name.setText("Choose lead type");
            } else {
                if (!settings.get(number-1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(number - 1));
                    } catch (Exception e) {

                    }

                }
            }
            return view;
        }

    }
}
