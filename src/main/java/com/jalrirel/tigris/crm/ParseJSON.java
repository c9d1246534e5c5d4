/*
 * parseJSON reads the first result of a reverse-geocoding reply into the static location array
 * that all callers share. After a successful parse, slots 2, 4 and 6 are always empty strings.
 */
package com.jalrirel.tigris.crm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Google reverse-geocoding reply into {@link #location}:
 * [0] locality (sublocality), [1] address, [3] city, [5] state, [7] pin.
 */
public class ParseJSON {

    public static String[] location;

    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        try {
            JSONObject result = new JSONObject(json).getJSONArray("results").getJSONObject(0);
            String[] values = {"", "", "", "", "", "", "", ""};
            values[1] = result.optString("formatted_address");
            JSONArray components = result.getJSONArray("address_components");
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                String name = component.optString("long_name");
                // Types are matched against the array's JSON text including the quotes, so
                // "locality" does not match inside "sublocality" and "sublocality_level_1" does
                // not count as "sublocality". A component with several types goes to the first
                // matching slot, and a later component of the same type overwrites an earlier one.
                String types = component.optJSONArray("types") == null ? "" : component.getJSONArray("types").toString();
                if (types.contains("\"sublocality\"")) {
                    values[0] = name;
                } else if (types.contains("\"locality\"")) {
                    values[3] = name;
                } else if (types.contains("\"administrative_area_level_1\"")) {
                    values[5] = name;
                } else if (types.contains("\"postal_code\"")) {
                    values[7] = name;
                }
            }
            location = values;
        } catch (JSONException e) {
            // no address found: callers leave their fields as they are
            location = new String[0];
        }
    }
}
