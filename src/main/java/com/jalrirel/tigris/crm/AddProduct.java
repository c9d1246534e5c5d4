/*
 * Lets a user add a new product or edit an existing one, saving it by an HTTP GET to a
 * save_product endpoint and, when a picture was chosen, uploading that picture by a multipart
 * POST. onCreate reads the user and org ids from the "User" preferences. When it is started with
 * from=productlist and a JSON "data" extra, it fills the form through setvalue. It then loads
 * categories through getCategory into a spinner whose rows are a hint, the categories and an
 * "Other.." row. The photo tile opens a gallery-or-camera dialog whose result comes back in
 * onActivityResult and sets imageFilePath. The register button validates the form and calls
 * register, which on a success code either chains to UpdatecustomerImage or opens
 * ProductListActivityWithCategory; every response handler writes the shared result, message and
 * statusCode fields.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

/**
 * Single screen for both creating and updating a product; the from field decides which save URL is
 * built and which product id the image upload is tied to.
 */
public class AddProduct extends BaseActivity {

    EditText productname, productdescription, price, HSN, CGST, SGST;
    ImageView cameraImage;
    Uri imageUri;
    Button button_Register;
    Spinner categorySP;
    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    private static int LOCATION_RESULT = 1559;
    private ProgressDialog progressDialog;
    /**
     * An empty imageFilePath means no picture was chosen; register tests it to decide whether to
     * upload an image after saving.
     */
    String imageFilePath = "", Base64string = "";
    Typeface TextFontStyle;
    int colour;
    LinearLayout categoryLayout;
    EditText categoryET;
    /**
     * Category names from the server; spinner position p maps to index p - 1 here because row 0 is
     * the hint.
     */
    ArrayList<String> arrylistCategory = new ArrayList<>();
    /**
     * Either "add" or "productlist"; only "productlist" puts the product id in the save URL and
     * pre-selects the stored category.
     */
    String category = "", from = "add";
    private SharedPreferences prefs;
    String userid, orgid, customer_id;
    ImageLoader imageLoader;
    JSONObject productObject;
    /**
     * Written by every network response handler in turn, so each value is only meaningful inside
     * the handler that just parsed it.
     */
    JSONArray result;
    String message, status, statusCode;
    /**
     * productidS is the id of the product being edited, set by setvalue and reused for the update
     * URL and the image upload.
     */
    String product_id, productidS, imageS;
    String productnameS, productdescriptionS, priceS, HSNS, CGSTS, SGSTS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        imageLoader = new ImageLoader(this);
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Builds a coloured title: masking with 0xFFFFFF drops the alpha byte, so a colour of
        // 0xFF336699 becomes "#336699" in the font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + "Add Product" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", 0);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        String dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        productname = (EditText) findViewById(R.id.productname);
        productdescription = (EditText) findViewById(R.id.productdescription);
        price = (EditText) findViewById(R.id.productprice);
        HSN = (EditText) findViewById(R.id.productHSN);
        CGST = (EditText) findViewById(R.id.productCGST);
        SGST = (EditText) findViewById(R.id.productSGST);
        button_Register = (Button) findViewById(R.id.button_Register);
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        categorySP = (Spinner) findViewById(R.id.categorySP);
        categoryET = (EditText) findViewById(R.id.categoryET);
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        LinearLayout HSNLayout = (LinearLayout) findViewById(R.id.HSNLayout);
        LinearLayout SGSTLayout = (LinearLayout) findViewById(R.id.SGSTLayout);
        LinearLayout CGSTLayout = (LinearLayout) findViewById(R.id.CGSTLayout);
        // The GST inputs are only hidden when the flag is off; register still reads them and sends
        // whatever they hold.
        if (Constantss.IS_GST_ENABLE == 1) {
            HSNLayout.setVisibility(View.VISIBLE);
            SGSTLayout.setVisibility(View.VISIBLE);
            CGSTLayout.setVisibility(View.VISIBLE);
        } else {
            HSNLayout.setVisibility(View.GONE);
            SGSTLayout.setVisibility(View.GONE);
            CGSTLayout.setVisibility(View.GONE);
        }
        productObject = new JSONObject();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // If the extra holds no "from" key, from is null and the equals call throws; the
                // outer catch then falls back to "add".
                from = extras.getString("from");
                if (from.equals("productlist")) {
                    String productdata = getIntent().getStringExtra("data");
                    button_Register.setText("UPDATE");
                    try {
                        // setvalue can throw partway through on a missing key, leaving only the
                        // fields set before that key filled.
                        productObject = new JSONObject(productdata);
                        setvalue();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                from = "add";
                e.printStackTrace();
            }
        } else {
            from = "add";
        }

        if (from == null) {
            from = "add";
        }
        // Runs after setvalue so that category already holds the edited product's value when the
        // list arrives and the matching row can be selected.
        getCategory(false);
        cameraImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dialog only when storage permission is already held; otherwise this
                // tap just triggers the permission request.
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }

            }
        });
        button_Register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });

        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the hint, row size + 1 is "Other.." and reveals the free-text box; rows
                // in between copy the chosen name into categoryET, which register reads. With two
                // categories, i = 2 picks index 1 and i = 3 is "Other..".
                if (i == 0) {
                    categoryET.setText("");
                } else if (i > arrylistCategory.size()) {
                    categoryET.setText("");
                    categoryLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        String categoryStr = arrylistCategory.get(categorySP.getSelectedItemPosition() - 1);
                        categoryET.setText(categoryStr);
                        categoryLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows a title-less dialog with gallery and camera choices; either choice dismisses it and
     * starts an activity for a result.
     */
    public void showPhotoDialog() {
        // custom dialog
        final Dialog d = new Dialog(AddProduct.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_photo_options);
        d.show();

        LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);
        TextView view1 = (TextView) d.findViewById(R.id.gallerytv);
        TextView view2 = (TextView) d.findViewById(R.id.cameraTv);
        TextView view3 = (TextView) d.findViewById(R.id.tvDialog);

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks from the shared image store; the returned content URI is handled under
                // GALLERY_REQUEST.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
     * Prepares a fixed capture path in a hidden app folder and asks the camera to write the
     * full-size photo there. imageFilePath is set before any capture, even when the camera
     * permission is missing and nothing is launched.
     */
    private void callCameraIntent(int CAMERA_REQUEST) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // Without camera permission on API 23+ it only asks for it, so the user must tap
                // camera again after granting.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                // Kept in a field because ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT returns no data
                // URI; onActivityResult reads the photo back from this URI.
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

    /**
     * Gallery results are rescaled with a 256 bound, saved under the fixed name, encoded to
     * Base64string and shown. Camera results have their orientation corrected on disk first and
     * are then loaded from imageUri and shown. Failures only log or toast and leave the earlier
     * image state in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Bitmap selectedPhoto;
                    Uri selURI = data.getData();// storing the URI of the image
                    selectedPhoto = galleryOrientationChange(selURI, "profile_img.jpg", 256);
                    // Replaces imageFilePath with the saved copy's path so the later upload reads
                    // the processed image, not the original.
                    imageFilePath = saveImage(selectedPhoto, "profile_img.jpg");
                    Base64string = getStringImage(selectedPhoto);
                    cameraImage.setImageBitmap(selectedPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                Bitmap bitmap;
                File file = new File(imageFilePath);
                CustomCamera cropCamera = new CustomCamera();
                // Rewrites the captured file's orientation before decoding, so the preview and the
                // later upload read the same corrected file.
                cropCamera.correctImageOrientation(file, false);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);

                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }
            }

        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * On API 23+ both read and write storage permissions must already be held; if either is
     * missing both are requested under code 3 and false is returned. Below API 23 install-time
     * grants apply, so it returns true.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Checks the name first, then the price, so only the first empty mandatory field is flagged
     * per tap; other fields are optional.
     */
    private void fieldValidation() {
        if (productname.getText().toString().length() <= 0) {
            productname.setError("Mandatory");
        } else if (price.getText().toString().length() <= 0) {
            price.setError("Mandatory");
        } else {
            register();
        }

    }

    /**
     * Sends every form value as encoded query parameters of a GET, adding productid only in edit
     * mode. The response's first array holds the log message and code. On 6190 the new id is read
     * from the second array for the image upload; on 6191 the edited id is reused. Without a
     * picture, the product list is opened with a cleared task instead.
     */
    private void register() {

        String productnameS = productname.getText().toString();
        String priceS = price.getText().toString();
        String productdescriptionS = productdescription.getText().toString();
        String HSNS = HSN.getText().toString();
        String CGSTS = CGST.getText().toString();
        String SGSTS = SGST.getText().toString();
        String category = categoryET.getText().toString();

        // A blank category, the literal "null" or the hint text "category" are all sent as
        // "products".
        if (category.equals(null) || category.equals("") || category.equals("null") || category.equals("category")) {
            category = "products";
        }
        String url;
        if (from.equals("productlist")) {
            url = "http://203.0.113.10:6601" + "/save_product?" +
                    "userid=" + Uri.encode(userid) + "&orgid=" + Uri.encode(orgid) + "&" +
                    "productid=" + Uri.encode(productidS) + "&productname=" + Uri.encode(productnameS) +
                    "&description=" + Uri.encode(productdescriptionS) + "&price=" + Uri.encode(priceS) + "&HSN=" + Uri.encode(HSNS) +
                    "&SGST=" + Uri.encode(SGSTS) + "&CGST=" + Uri.encode(CGSTS) + "&category=" + Uri.encode(category);

        } else {
            url = "http://203.0.113.10:6601" + "/save_product?" +
                    "userid=" + Uri.encode(userid) + "&orgid=" + Uri.encode(orgid) + "&" +
                    "productname=" + Uri.encode(productnameS) +
                    "&description=" + Uri.encode(productdescriptionS) + "&price=" + Uri.encode(priceS) + "&HSN=" + Uri.encode(HSNS) +
                    "&SGST=" + Uri.encode(SGSTS) + "&CGST=" + Uri.encode(CGSTS) + "&category=" + Uri.encode(category);
        }
        // Dismissed in both the response and error listeners, so the dialog stays up until the
        // request ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object, resultJson1;
                resultJson1 = new JSONObject();
                try {
                    resultJson1 = new JSONObject(response);
                    result = new org.json.JSONArray();
                    result = resultJson1.getJSONArray("Response");
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if (statusCode.equals("6190")) {
                        JSONObject object1 = result.getJSONArray(1).getJSONObject(0);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        if (!imageFilePath.equals("")) {
                            product_id = object1.getString("_productid");
                            UpdatecustomerImage(imageFilePath, userid, orgid, product_id);
                        } else {
                            Intent i = new Intent(AddProduct.this, ProductListActivityWithCategory.class);
                            // NEW_TASK with CLEAR_TASK drops this screen and everything under it,
                            // so back does not return to the form.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    } else if (statusCode.equals("6191")) {
                        if (!imageFilePath.equals("")) {
                            UpdatecustomerImage(imageFilePath, userid, orgid, productidS);
                        } else {
                            Intent i = new Intent(AddProduct.this, ProductListActivityWithCategory.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(AddProduct.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        // 50-second socket timeout with zero retries, so a slow save is never sent twice.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Posts the image file as multipart data to the upload endpoint, passing user, org and product
     * id and imagetype=productimage in the query string. On code 6071 it opens the product list
     * with a cleared task; any other code only shows the server message.
     */
    public void UpdatecustomerImage(final String filePath, final String user_id, final String org_id, final String product_id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String Url = "http://203.0.113.10:6601" + "/uploadfile?user_id=" + Uri.encode(user_id) + "&org_id=" + Uri.encode(org_id) + "&associate_id=" + Uri.encode(product_id) + "&imagetype=productimage";
        System.out.println("Url is" + Url);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);
                        JSONObject object;
                        JSONObject resultJson1;
                        try {
                            resultJson1 = new JSONObject(resultResponse);
                            result = new org.json.JSONArray();
                            result = resultJson1.getJSONArray("Response");
                            object = new JSONObject();
                            resultJson1 = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            Log.d("abceded", resultResponse);
                            if (statusCode.equals("6071")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(AddProduct.this, ProductListActivityWithCategory.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                Toast.makeText(AddProduct.this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // No plain form fields are sent; everything besides the file travels in the URL.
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
                    // Chooses the part's file name extension from the path's suffix, e.g. "x.png"
                    // gives a ".png" name; any other suffix gets ".jpg", and the content type is
                    // image/jpeg either way.
                    String extention = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (extention.equals("png")) {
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

        // 50-second timeout with one retry, unlike the save request, which has none.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(multipartRequest);

        progressDialog.show();
    }

    /**
     * Reads the EXIF orientation tag of the file at imagePath and turns it into a clockwise
     * rotation in degrees: 90, 180 or 270. Any other tag value, or any error while reading, yields
     * 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Copies productname, description, price, the GST fields, productimage1 and productid out of
     * productObject into the form; getString throws if any of those keys is absent. A GST value of
     * " " or "null" is not copied, so that field keeps its earlier string. category is optional
     * and checked with has().
     */
    void setvalue() throws JSONException {
        productnameS = productObject.getString("productname");
        productdescriptionS = productObject.getString("description");
        priceS = productObject.getString("price");
        if (!productObject.getString("CGST").equals(null) && !productObject.getString("CGST").equals(" ") && !productObject.getString("CGST").equals("null")) {
            CGSTS = productObject.getString("CGST");
        }
        if (!productObject.getString("SGST").equals(null) && !productObject.getString("SGST").equals(" ") && !productObject.getString("SGST").equals("null")) {
            SGSTS = productObject.getString("SGST");
        }
        if (!productObject.getString("HSN").equals(null) && !productObject.getString("HSN").equals(" ") && !productObject.getString("HSN").equals("null")) {
            HSNS = productObject.getString("HSN");
        }

        imageS = productObject.getString("productimage1");
        productidS = productObject.getString("productid");
        if (productObject.has("category")) {
            category = productObject.getString("category");
            Log.d("category", category);
        }
        productname.setText(productnameS);
        productdescription.setText(productdescriptionS);
        price.setText(priceS);
        HSN.setText(HSNS);
        CGST.setText(CGSTS);
        SGST.setText(SGSTS);
        // Loads the stored picture by appending its file name to the image base path; an empty or
        // "null" name shows the placeholder drawable instead.
        if (!imageS.equals("null") && !imageS.equals("")) {
            String image = "http://203.0.113.10/Salespad//images/" + imageS;
            imageLoader.DisplayImage(this, image, cameraImage, false, 512);
        } else {
            cameraImage.setImageResource(R.drawable.noimage);
        }

    }

    /**
     * Fetches the organisation's categories and, on code 6447, appends each entry's "category"
     * from the second response array to arrylistCategory. Because it appends rather than replaces,
     * calling it again would duplicate entries.
     */
    private void getCategory(final boolean inCrete) {
        String url = "http://203.0.113.10:6601" + "/getproductcategory?" +
                "userid=" + Uri.encode(userid) + "&orgid=" + Uri.encode(orgid);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object, resultJson1;
                try {
                    resultJson1 = new JSONObject(response);
                    result = new org.json.JSONArray();
                    result = resultJson1.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    if (statusCode.equals("6447")) {
                        org.json.JSONArray array = new org.json.JSONArray();
                        array = result.getJSONArray(1);
                        for (int i = 0; i < array.length(); i++) {
                            arrylistCategory.add(array.getJSONObject(i).getString("category"));
                        }

                        CategoryListAdapter customerStageList = new CategoryListAdapter(AddProduct.this, arrylistCategory);
                        customerStageList.notifyDataSetChanged();
                        categorySP.setAdapter(customerStageList);

                        // Positions are shifted by one for the hint row, so the category at list
                        // index 0 is selected as spinner row 1.
                        if (from.equals("productlist")) {
                            try {
                                for (int i = 0; i < arrylistCategory.size(); i++) {
                                    if (category.equals(arrylistCategory.get(i))) {
                                        categorySP.setSelection(i + 1);
                                    }

                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddProduct.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Spinner adapter over the category names with two extra rows: the hint at position 0 and
     * "Other.." after the last name.
     */
    public class CategoryListAdapter extends BaseAdapter {
        ArrayList<String> settings;
        LayoutInflater inflater;
        Context c;
        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public CategoryListAdapter(Context c, ArrayList<String> value) {
            this.c = c;
            this.settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            // Two more than the list, e.g. three categories give five rows: hint, three names,
            // "Other..".
            return settings.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses the ListContent holder from AddFeadback to cache the row's TextView across
            // recycled views.
            AddFeadback.ListContent viewcontent;
            if (vi == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                viewcontent = new AddFeadback.ListContent();
                viewcontent.name = (TextView) vi.findViewById(R.id.spinnertextView);
                vi.setTag(viewcontent);
            } else {
                viewcontent = (AddFeadback.ListContent) vi.getTag();
            }
            viewcontent.name.setTextColor(AddProduct.this.getResources().getColor(R.color.TitleText));
            viewcontent.name.setGravity(Gravity.RIGHT);

            // first row is the hint, the row after the list is "Other.."
            if (position == 0) {
                viewcontent.name.setText("category");
            } else if (position > settings.size()) {
                viewcontent.name.setText("Other..");
            } else if (!settings.get(position - 1).isEmpty()) {
                try {
                    viewcontent.name.setText("" + settings.get(position - 1));
                } catch (Exception e) {

                }
            }
            return vi;
        }
    }


}
