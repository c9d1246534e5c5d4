/*
 * Keeps a local customer table in an SQLite database file on external storage, queried with
 * spatial SQL functions. openDB opens or creates the file and loads the "User" preferences.
 * createTable builds the table, insertdataCustomer writes a whole batch in one INSERT and stores
 * the time it succeeded, and getCount and getNeraestCustomer read the table back. openDB has to
 * run first: every other method uses the db handle, and insertdataCustomer also needs the editor
 * that openDB sets. The shared StringBuilder collects a running text log across calls, and
 * createTable returns all of it.
 */
package com.jalrirel.tigris.crm.Util.DataBases;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import jsqlite.Database;
import jsqlite.Stmt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandiler {

    /**
     * Single handle opened by openDB; before a successful open, each query method's exception is
     * caught inside that method rather than thrown to the caller.
     */
    Database db = new Database();
    /**
     * Never cleared, so each createTable return also holds the entries appended by earlier calls.
     */
    StringBuilder sb = new StringBuilder();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Only reassigned by getNeraestCustomer, which replaces it with a one-element array holding
     * the row it found.
     */
    JSONArray jsonArray = new JSONArray();
    Context mContext;
    public DatabaseHandiler(Context context) {
        mContext = context;
    }

    public void openDB() {


        try {
            // The directory is hidden by its leading dot and lives on external storage
            File sdcardDir = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/"+".CustomerLocationTracker/");
            // mkdirs also creates missing parents, and its result is ignored; if the directory
            // still cannot be made, db.open throws and the catch returns before the preferences
            // are loaded.
            if (!sdcardDir.exists() || !sdcardDir.isDirectory()) {
                sdcardDir.mkdirs();
            }
        File spatialDbFile = new File (sdcardDir,"customerDataa.sqlite");
        // OPEN_CREATE makes the database file on first run; OPEN_READWRITE lets the same handle
        // insert later.
        db.open(spatialDbFile.getAbsolutePath(), jsqlite.Constants.SQLITE_OPEN_READWRITE |
                jsqlite.Constants.SQLITE_OPEN_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Reached only after the database opened, so a failed open leaves pref and editor
            // null.
            pref = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
            editor = pref.edit();
        }catch (Exception e){

        }
    }

    public String createTable() {

        sb.append("Coordinate transformation...\n");

        // Without IF NOT EXISTS, a second call fails because the table exists; that error is
        // appended to the log and returned, not thrown.
        String query = "CREATE TABLE customer(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,lat REAL,lon REAL,customerid TEXT);";

        sb.append("Execute query: ").append(query).append("\n");
        try {
            Stmt stmt = db.prepare(query);

            // CREATE TABLE yields no result row, so on success step returns false and this block
            // is skipped.
            if (stmt.step()) {
                String pointStr = stmt.column_string(0);
                sb.append("\t").append("4326/32632/EPSG:4326").
                        append(" = ").
                        append(pointStr + "/EPSG:32632").
                        append("...\n");
            }
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(e).
                    append(e.getLocalizedMessage()).
                    append("\n");
        }

        sb.append("Done...\n");

        return sb.toString();
    }
    public void insertdataCustomer( ArrayList<JSONObject> settings ) {



        // Builds one statement for every row; each element needs companyname, customerid, lat and
        // lon. Two rows A/c1/1.5/2.5 and B/c2/3.0/4.0 give "... VALUES (
        // 'A','c1',1.5,2.5),('B','c2',3.0,4.0);".
        String query = "Insert into customer( name, customerid , lat,lon) ";
        query = query + "VALUES ( '";
        for (int i =0 ; i<settings.size(); i++){
            try {
                // Quotes are doubled so text values stay inside their SQL literals
                String companyname = settings.get(i).getString("companyname").replace("'", "''");
                String customerid = settings.get(i).getString("customerid").replace("'", "''");
                String lattitude = String.valueOf(settings.get(i).getDouble("lat"));
                String longitude = String.valueOf(settings.get(i).getDouble("lon"));

                if(i != settings.size()-1){
                    query = query + companyname + "','" +  customerid+"'," +lattitude+"," + longitude + "),('";
                }else{
                    query = query + companyname + "','" +  customerid+"'," +lattitude+"," + longitude + ");";
                }
            } catch (JSONException e) {
                // A row missing a key is skipped; when it is the last row, the trailing ",('" becomes ";"
                e.printStackTrace();
                if (i == settings.size()-1) query = query.substring(0, query.length()-3) + ";";
            }
        }

        try {
            // Sending all rows as one statement means SQLite stores either all of them or none.
            db.exec(query, null);
            Log.d("Data inserted", "Data inserted");

            try{
                // The timestamp is saved only after exec returned without an exception.
                Calendar cal = Calendar.getInstance();
                long timer = cal.getTimeInMillis();
                // If openDB returned early, editor is null; the resulting exception is caught
                // here, so the insert is still logged as done.
                editor.putLong("TIMER_CUSTOMER_DATA_LAST_INSERTED",timer);
                editor.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Data insertion failed", "Data insertion failed" + e.toString());
        }

    }

    public String getCount() {
        sb.append("Query Comuni...\n");
        // count yields one row, so the loop reads a single value. The method returns "0" if no row
        // comes back and "-1" on error.
        String query = "SELECT  COALESCE(count(id), 0) as 'count'  from customer ;";

        sb.append("Execute query: ").append(query).append("\n");
        String returnValue = "0";
        try {
            Stmt stmt = db.prepare(query);
            while (stmt.step()) {
                returnValue = stmt.column_string(0);
            }
            sb.append("\t...");
            stmt.close();
        } catch (Exception e) {

            e.printStackTrace();
           returnValue = "-1";
        }

        return returnValue;
    }

    public JSONObject getNeraestCustomer(double lat, double longt) {
        sb.append("Query Comuni...\n");
        JSONObject Jo = new JSONObject();
        // Orders rows by st_distance from the given point and keeps the first, the closest. The
        // distance column is that value times 111.325, rounded to two places: a distance of 0.01
        // gives round(1.11325, 2) = 1.11.
        String query = "SELECT name, customerid , lat,lon , round((st_distance(MakePoint("+lat+","+longt+"), MakePoint(lat,lon))*111.325),2) as 'distance'  from customer order by   st_distance(MakePoint("+lat+","+longt+"), MakePoint(lat,lon)) asc limit 1  ;";

        sb.append("Execute query: ").append(query).append("\n");
        try {
            Stmt stmt = db.prepare(query);
            // The first row is converted and returned at once, with the statement closed first;
            // the loop only moves on if a put throws.
            while (stmt.step()) {
                String name = stmt.column_string(0);
                String customerid = stmt.column_string(1);
                // Indexes follow the SELECT order, with lat at 2 and lon at 3. All values are read
                // as strings, so the JSON holds strings.
                String longitude = stmt.column_string(3);
                String latitude = stmt.column_string(2);
                String dist = stmt.column_string(4);
                try {
                     Jo = new JSONObject();
                    Jo.put("name", name);
                    Jo.put("customerid",customerid);
                    Jo.put("lat", latitude);
                    Jo.put("lon", longitude);
                    Jo.put("distance", dist);
                    jsonArray = new JSONArray();
                    jsonArray.put(Jo);
                    Log.d("Data feach successfully", "Data feach successfully");
                    stmt.close();
                    return Jo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            sb.append("\t...");
            stmt.close();
        }  catch (Exception e) {
            e.printStackTrace();
            Log.d("Data feach failed", "Data feach failed");
        }

        sb.append("Done...\n");

        // When the table is empty or the query fails, this is the empty JSONObject created at the
        // start.
        return Jo;
    }
}
