/*
 * Parses a server reply and branches on its "status" string. A "0" status gives the top-level
 * message, or null in the user-data variant. Any other status gives the nested data code, or the
 * whole object in the user-data variant. Malformed JSON or a missing key prints the trace and
 * returns null.
 */
package com.evvovia.ThreadUtils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult extends Activity {
    public static String JSONdata(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("status"))) {
                return jsonObject.getString("message");
            } else {
                String data = jsonObject.getString("data");
                // The "data" value is read as a string and parsed again, so it must itself hold
                // JSON text with a "code" key.
                jsonObject = new JSONObject(data);
                return jsonObject.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static JSONObject JSONdataUserdata(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("status"))) {
                return null;
            } else {
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
