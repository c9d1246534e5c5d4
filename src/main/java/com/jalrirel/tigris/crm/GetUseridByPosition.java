/*
 * Maps a list position to a user id: positions 0 and 1 give the parent user id from the "User"
 * preferences, and position p from 2 upward gives the userid of USER_NAMES_ARRAY entry p-2.
 */
package com.jalrirel.tigris.crm;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

public class GetUseridByPosition {
    private SharedPreferences prefs;

    String getUserid(Context context, int position) {
        String user_id = null;
        try {
            prefs = context.getSharedPreferences("User", 0);

            if (position == 1 || position == 0) {
                String parentuserid = prefs.getString("parentuserid", null);
                user_id = parentuserid;
            } else if ((position - 2) < Constantss.USER_NAMES_ARRAY.size() && (position - 2) >= 0) {
                if (!Constantss.USER_NAMES_ARRAY.get(position - 2).getString("userid").isEmpty()) {
                    user_id = Constantss.USER_NAMES_ARRAY.get(position - 2).getString("userid");
                } else {
                    user_id = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return user_id;
    }
}
