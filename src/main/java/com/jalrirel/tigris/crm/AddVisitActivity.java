/*
 * Builds the screen for adding or editing a visit or call appointment and sends it to the server.
 * onCreate loads the user, org and customer ids from the "User" preferences and reads the "from"
 * extra. It takes one location reading, then initview wires the views, fills date and time with
 * the current moment, and prefills fields from the JSON "data" extra depending on "from". The
 * button runs fieldvalidation, which turns the shown date and time into localTime before visit
 * sends every field as a GET query through Volley. The first log entry in the reply decides
 * whether to return to CustomerDetails or show the server's message.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitActivity extends AppCompatActivity {
	/**
	 * Request code sent with the fine-location permission request in address().
	 */
	private static final int REQUEST_CODE_PERMISSION = 2;
	Typeface Roboto_Thin,Roboto_light,DroidSan;
	private SharedPreferences prefs;
	TextInputLayout appoinment_layout,description_layout,dateappointment,appointmenttime;
	EditText addAppoinmentPurpose,description;
	JSONArray result;
	/**
	 * localTime holds the server-format date-time built by fieldvalidation; if parsing fails it
	 * keeps its previous value, which is null on the first attempt.
	 */
	String fDate ,message,statusCode,localTime;
	private DatePicker datePicker;
	private Calendar calendar;
	TextView CustomerDetailsTabName1,CustomerDetailsTabName2;
	Button button_login;
	Spinner spinner1,spin;;
	private TextView dateView;
	private int year, month, day;
	/**
	 * Completion flag sent as iscomplited; visit rewrites it from the checkbox on each submit.
	 */
	String compl="0";
	CheckBox Iscomplete;
	/**
	 * from chooses the prefill branch in initview and whether visit appends an appointmentid.
	 */
	String userid,orgid,id_customer,from,visit_id;
	ProgressDialog progressDialog;
	String formattedDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private TextView timePicker;
	private int mAm;
	protected boolean gps_enabled;
	protected boolean network_enabled;
	String provider;
	LocationManager locationManager;
	GPSTracker gps;
	/**
	 * Read once in address() during onCreate; they stay 0.0 when no location is available and are
	 * sent as they are.
	 */
	double latitude,longitude;
	/**
	 * Spinner labels; a spinner position indexes this array for display, for the typeofapp value
	 * sent, and for matching a stored type when editing.
	 */
	String country[];
	String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    ImageView ImageidT;
	/**
	 * Set only in the "visitlist" branch; otherwise it stays null and is never sent.
	 */
	String appid;
	ImageLoader imageLoader;
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addvisit_layout);


		Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
		Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
		DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

		// Mode 0 is private mode. Missing keys give null, which string concatenation in visit
		// turns into the text "null" in the query.
		prefs = getApplicationContext().getSharedPreferences("User", 0);
		userid = prefs.getString("userid", null);
		orgid = prefs.getString("orgid", null);
		id_customer = prefs.getString("customer_id", null);
		from=getIntent().getStringExtra("from");
		imageLoader=new ImageLoader(AddVisitActivity.this);

		System.out.println("user idddddddddddddddddddddd" +userid);

		System.out.println("user orgiidddddddddddddddddd" +orgid);

		System.out.println("user id_customerrrrrrrrrrrrrr" +id_customer);
		// The location is taken once here, before the views exist; visit sends whatever latitude
		// and longitude hold at submit time.
		address();

		System.out.println("my lat and long issssssssssssssssssssss" +latitude+longitude);
		initview();
	}

	private void initview() {

		dateView = (TextView) findViewById(R.id.DatePicker);
		timePicker=(TextView)findViewById(R.id.addAppoinmentTimePicker);


		appoinment_layout = (TextInputLayout) findViewById(R.id.appoinment_layout);
		description_layout = (TextInputLayout) findViewById(R.id.description_layout);

		button_login = (Button) findViewById(R.id.button_login);

		Iscomplete = (CheckBox) findViewById(R.id.iscomplt);

		appointmenttime = (TextInputLayout) findViewById(R.id.appointmenttime);
		dateappointment = (TextInputLayout) findViewById(R.id.dateappointment);
		CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
		CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
		addAppoinmentPurpose = (EditText)findViewById(R.id.addAppoinmentPurpose);
		description = (EditText)findViewById(R.id.textView31);
		ImageidT=(ImageView)findViewById(R.id.bgimage);

		addAppoinmentPurpose.setInputType(InputType.TYPE_CLASS_TEXT);
		description.setInputType(InputType.TYPE_CLASS_TEXT);


		addAppoinmentPurpose.setImeOptions(EditorInfo.IME_ACTION_DONE);
		description.setImeOptions(EditorInfo.IME_ACTION_DONE);



		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fieldvalidation();
			}
		});

		// year, month and day seed the DatePickerDialog built in onCreateDialog.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate(v);
			}
		});



		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// Get Current Time
		final String time =  +mHour + ":" + mMinute;
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");


		try {
			java.util.Date selDate = sdf1.parse(time);
			Log.d("Date", "Value = " + selDate);
			String dateVal = new SimpleDateFormat("hh:mm a", Locale.US).format(selDate);
			timePicker.setText(dateVal);
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}


		// display the current date (this method is below)
		updateDisplay();

		timePicker.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				final String[] formatt = new String[1];
				Calendar calendar = Calendar.getInstance();
				int CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
				int CalendarMinute = calendar.get(Calendar.MINUTE);
				final TimePickerDialog timepickerdialog = new TimePickerDialog(AddVisitActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
												  int minute) {

								// Converts the 24-hour picker value to 12-hour form: 0 becomes 12
								// AM, 12 stays PM, 13 to 23 lose 12 and are PM, and 1 to 11 are
								// AM. For example, 18:07 becomes 6:07 PM.
								if(hourOfDay == 0) {
									hourOfDay +=12;
									formatt[0] = "AM";
								}
								else if(hourOfDay == 12) {
									formatt[0] = "PM";
								}
								else if(hourOfDay > 12) {
									hourOfDay -= 12;
									formatt[0] = "PM";
								}
								else {
									formatt[0] = "AM";
								}
								String _24HourTime;
								if (hourOfDay < 10) {
									_24HourTime = "0"+hourOfDay+":"+minute+formatt[0];
								}
								else {
									_24HourTime = hourOfDay+":"+minute+formatt[0];
								}
								// Pads the minute to two digits so the text matches the "hh:mm a"
								// pattern fieldvalidation parses; the unpadded hour is still
								// accepted there.
								String m = Integer.toString(minute);
								if(minute<10){
									m="0"+minute;
								}
								timePicker.setText((hourOfDay)+":"+m+" "+formatt[0]);

							}
						}, CalendarHour, CalendarMinute, false);

				timepickerdialog.show();






			}


		});

		// The order matters, because MyArrayAdapter and visit both look up labels by spinner
		// position.
		country = new String[] { "Visit","Call" };
		spin = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,country);
		MyArrayAdapter myArrayAdapter =new MyArrayAdapter(this);
		spin.setAdapter(myArrayAdapter);


		// "visitlist" means an existing appointment is edited, so every field is prefilled and
		// appointmentid is kept for the update.
		if (from.equals("visitlist")){

			try {

				String data=getIntent().getStringExtra("data");

				JSONObject val=new JSONObject(data);

        String date_new=val.getString("appdatetime");

				// The 'Z' is matched as literal text, so no UTC shift happens. For example,
				// "…T14:30:00.000Z" is read in the device time zone and shown as 02:30 PM.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				Date d = sdf.parse(date_new);
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
				SimpleDateFormat newtimesdf = new SimpleDateFormat("hh:mm a", Locale.US);
				String currentData = sdf2.format(d);
				String currenttime=newtimesdf.format(d);

				dateView.setText(currentData);
				timePicker.setText(currenttime);
				CustomerDetailsTabName1.setText(val.getString("companyname"));
				CustomerDetailsTabName2.setText(val.getString("contactname"));
				addAppoinmentPurpose.setText(val.getString("purposeofvisit"));
				// indexOf is an exact, case-sensitive match of the stored type against the spinner
				// labels.
				spin.setSelection(java.util.Arrays.asList(country).indexOf(val.getString("typeofapp")));
				appid= val.getString("appointmentid");
				description.setText(val.getString("comments"));

				// org.json returns the text "null" for a JSON null, so both that and an empty name
				// fall back to the default picture.
				String imagefield = val.getString("photo1");
				if (!imagefield.equals("null")&&!imagefield.equals("")) {
					// The edit branch loads a thumbnail from a different image path than the
					// customerdetails branch.
					String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
					imageLoader.DisplayImage(AddVisitActivity.this, image, ImageidT, false, 512);
				} else {
					ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
				}


			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}


		}else if (from.equals("customerdetails")){


				String data=getIntent().getStringExtra("data");
				try {
					JSONObject val=new JSONObject(data);
					CustomerDetailsTabName1.setText(val.getString("companyname"));
					CustomerDetailsTabName2.setText(val.getString("contactname"));
					Log.d("ressss",val.getString("companyname"));
					String imagefield = val.getString("photo1");
					if (!imagefield.equals("null")&&!imagefield.equals("")) {
						String image = "http://203.0.113.10:6601/images/" + imagefield;
						imageLoader.DisplayImage(AddVisitActivity.this, image, ImageidT, false, 512);
					} else {
						ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

		}


	}


	public void setDate(View view)
	{
		// The id 999 is the one onCreateDialog answers. The activity creates the managed dialog
		// once and reuses it on later calls.
		showDialog(999);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// show a date picker dialog
		if (id == 999)
			return new DatePickerDialog(this, myDateListener, year, month, day);
		// Any other id gets no dialog.
		return null;
	}

	private void showDate(int year, int month, int day) {
		// month arrives 1-based because the listener adds 1. Months below 10 are padded, so 3
		// becomes "/03/"; the day is not padded.
		if(month<10){
			dateView.setText(new StringBuilder().append(day).append("/0").append(month).append("/").append(year));

		}else{
			dateView.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
		}
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// the picker's month is 0 based
			showDate(selectedYear, selectedMonth+1, selectedDay);
		}
	};



	private void fieldvalidation()
	 {
		// Joins the date and time text, for example "5/03/yyyy 06:07 PM", and reformats it to
		// "yyyy-MM-dd 18:07:00" in localTime. A parse failure is only logged.
		String date = dateView.getText().toString();
		String time = timePicker.getText().toString();
		String descp= description.getText().toString();
		String date_time = date + " " + time;
		System.out.println("snilhgiusls glwf"+date_time);

		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);

		try {
			java.util.Date selDate = sdf1.parse(date_time);
			Log.d("Date", "Value = " + selDate);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			localTime = sdf2.format(selDate);
			System.out.println( "Parsed Time "+ localTime);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Only the purpose is required. An empty purpose shows an inline error and nothing is
		// sent.
		if (addAppoinmentPurpose.getText().toString().length() <= 0) {
			addAppoinmentPurpose.setError("Mandatory");
		}else {
			visit();
		}
		return ;
	}

	private void visit() {

		// Uri.encode percent-encodes the free-text fields. spis and localTime are not encoded, so
		// the space inside localTime is handled by the replace below.
		String purpose= Uri.encode(addAppoinmentPurpose.getText().toString());
		String spis=country[spin.getSelectedItemPosition()];
		String descp= Uri.encode(description.getText().toString());

		// The checkbox is read at submit time, so its latest state is sent.
		if (Iscomplete.isChecked()){
			compl ="1";
		} else {
			compl ="0";
		}
		// The custom layout is set after show(), because the dialog builds its own content when
		// first shown and would replace an earlier setContentView.
		progressDialog = new ProgressDialog(AddVisitActivity.this);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress_dialog);
		String url1;
		System.out.println("my time issssssssssss"+formattedDate);
		 // Only the edit path appends appointmentid; otherwise the two queries are identical.
		 if (from.equals("visitlist")) {


			 url1 = "http://203.0.113.10:6601/add_appointments?user_id=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeofapp=" + spis + "&purposeofvisit=" + purpose + "&appdatetime=" + localTime + "&comments=" + descp + "&iscomplited=" + compl+ "&appointmentid=" +appid+ "&lat=" + latitude + "&long=" + longitude;

		}else {


			 url1 = "http://203.0.113.10:6601/add_appointments?user_id=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeofapp=" + spis + "&purposeofvisit=" + purpose + "&appdatetime=" + localTime + "&comments=" + descp + "&iscomplited=" + compl+"&lat=" + latitude + "&long=" + longitude;
		 }

		// Replacing spaces with %20 covers the unencoded parts, such as the gap between date and
		// time in localTime.
		final StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url1.replace(" ", "%20"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("my responseeeeeeeeeeeeeeeeeeeeee" + response.toString());
						progressDialog.dismiss();


						try {
							JSONObject response1 = new JSONObject(response);

							// The expected shape is
							// {"Response":[[{"_logmessage":…,"_logcode":…}],…]}, and only the
							// first object of the first inner array is read. Missing keys or a
							// different shape go to the JSONException handler.
							result = new JSONArray();
							result = response1.getJSONArray("Response");
							JSONObject resultObj1 = new JSONObject();
							JSONObject resultObj11 = new JSONObject();
							resultObj1 = result.getJSONArray(0).getJSONObject(0);
							message = resultObj1.getString("_logmessage");
							statusCode = resultObj1.getString("_logcode");


							// Code 6040 shows the added toast and 6041 the updated toast; both
							// open CustomerDetails and close this screen. Any other code shows the
							// server's message and leaves the form open for another try.
							if (statusCode.equals("6040")) {

								Toast.makeText(getApplicationContext(), "Vist added successfully ", Toast.LENGTH_SHORT).show();
								Intent intent =new Intent(getApplicationContext(),CustomerDetails.class);
								startActivity(intent);
								finish();

							} else if (statusCode.equals("6041")) {
								Toast.makeText(getApplicationContext(), "Visit updated successfully ", Toast.LENGTH_SHORT).show();
								Intent intent =new Intent(getApplicationContext(),CustomerDetails.class);
								startActivity(intent);
								finish();

							} else {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {

							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Unable to read server response", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path also dismisses the progress dialog, so it never stays on
						// screen after a failure.
						progressDialog.dismiss();
						Toast.makeText(AddVisitActivity.this, error.toString(), Toast.LENGTH_LONG).show();
					}
				});

		RequestQueue requestQueue = ScreenRequestQueue.of(this);
		requestQueue.add(stringRequest);
		// A 50-second timeout with zero retries means a timed-out request is not sent a second
		// time.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				50000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



	}


	private void address() {

		try{
				// The permission request is asynchronous; GPSTracker is created right after it
				// without waiting for the user's answer.
				if(ActivityCompat.checkSelfPermission(this,mPermission) != PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat.requestPermissions(this,new String[]{ mPermission},REQUEST_CODE_PERMISSION);
				}

		}catch (Exception e){ e.printStackTrace();}
		gps = new GPSTracker(AddVisitActivity.this);


		// check if GPS enabled
		if (gps.canGetLocation()) {

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}



	}

	@Override
	protected void onResume() {


		super.onResume();
	}
	/**
	 * Parses a date in the same "yyyy-MM-dd HH:mm:ss" form as localTime and returns true when it
	 * is not earlier than the current moment.
	 */
	public boolean CheckDates(String date){

		SimpleDateFormat dfDate = new SimpleDateFormat("dd/M/yyyy");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.US);

		System.out.println("datess"+date);
		boolean b = false;
		Date strDate = null;
		try {
			strDate = sdf.parse(date);
		}catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		Date today = c.getTime();
		System.out.println("datess2"+today.toString());


		if ( strDate.before(today)) {
			b = false;
		}else {

			b = true;
		}
		return b;
	}
	/**
	 * mMonth is 0-based, so 1 is added before display.
	 */
	private void updateDisplay() {

		dateView.setText(
				new StringBuilder()
						// Month is 0 based, just add 1
						.append(mDay).append("/")
						.append(mMonth + 1).append("/")
						.append(mYear));

	}

	/**
	 * Spinner adapter over country: getCount is its length, getItem and getItemId both return the
	 * position, and rows reuse a ListContent holder.
	 */
	private class MyArrayAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyArrayAdapter(AddVisitActivity con) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {

			return country.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){

			View v = convertView;
			ListContent holder;
			if (v == null) {

				// The row is inflated with no parent, so its own layout parameters are not applied
				// against the spinner.
				v = mInflater.inflate(R.layout.my_spinner_style, null);
				holder = new ListContent();
				holder.name = (TextView) v.findViewById(R.id.spinnertextView);
				holder.border=(TextView)v.findViewById(R.id.border);

				holder.name.setTextColor(getResources().getColor(R.color.TitleText));
				holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
				v.setTag(holder);
			} else {
				holder = (ListContent) v.getTag();
			}
			// The label comes from country by position, matching what visit sends as typeofapp.
			holder.name.setText("" + country[position]);



			return v;
		}



	}

	/**
	 * Back always opens a new CustomerDetails after finishing this screen, rather than returning
	 * to the previous entry.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(getApplicationContext(),CustomerDetails.class);
		finish();
		startActivity(intent);
	}

	/**
	 * View holder kept in the row's tag, so reused rows skip the findViewById lookups.
	 */
	static class ListContent {

		TextView name;
		TextView border;

	}
}
