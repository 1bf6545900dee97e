/*
 * Logs the user out on the school server with a form POST through the shared Volley queue. It
 * reads the user id and the base URL from the default shared preferences. It clears the user's
 * "loggedIn" flag only when the server answers status "true". Every other outcome goes to
 * onLogOutFailure: the server's message, the JSON error text, or the Volley error text.
 */
package com.alridex.veda.Utilities;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alridex.veda.Constants.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's account on the school server.
 */
public class UserUtil {

    public interface LogOutCallBack {
        void onLogOutSuccess(String message);

        void onLogOutFailure(String error);
    }

    /**
     * Tells the school server that the user logs out; once it agrees, the login state of the user
     * ("loggedIn" followed by the user name) is cleared.
     */
    public void logOutJSON(Activity activity, final LogOutCallBack logOutCallBack) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.appId);
        // With no stored user id, an empty string is sent.
        params.put("app_user_id", sharedPreferences.getString("app_user_id", ""));

        // The endpoint path is appended to the stored "publicKey" as is, so that value must
        // already end with the path separator.
        StringRequest request = new StringRequest(Request.Method.POST, sharedPreferences.getString("publicKey", "") + "userControlJson/logout",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only the exact string "true" counts as success. A response without
                        // "status" or "message" throws and reaches the JSONException branch.
                        if (object.getString("status").equals("true")) {
                            // The key is built from the user name stored at the moment the
                            // response arrives. apply() writes to disk asynchronously, after the
                            // success callback may already have run.
                            sharedPreferences.edit().remove("loggedIn" + sharedPreferences.getString("userName", "")).apply();
                            logOutCallBack.onLogOutSuccess(object.getString("message"));
                        } else {
                            logOutCallBack.onLogOutFailure(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        logOutCallBack.onLogOutFailure(e.toString());
                    }
                },
                error -> logOutCallBack.onLogOutFailure(error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        Utilities.getRequestQueue().add(request);
    }
}
