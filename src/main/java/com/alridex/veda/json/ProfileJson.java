/*
 * Fetches the student's profile with a form POST through the shared Volley queue. On status
 * "true", the "data" object is stored under a key tied to the user name and passed to the holder.
 * On status "disabled", the server's message goes to onStudentDisabled. Every other status, parse
 * failure or network error is only logged, and the holder gets no call.
 */
package com.alridex.veda.json;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.interfaces.ProfileDataHolder;
import com.belrozo.videobox.VideoBoxApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the student's profile from the school server.
 */
public class ProfileJson {

    /**
     * Asks the server at url for the profile of userId in schoolId. The profile is kept under
     * "studentProfileDetail" followed by the user name, for the offline path, and handed on; a
     * student the server reports disabled goes to onStudentDisabled instead.
     */
    public void getUserProfileFromServer(String url, String userId, String schoolId, final ProfileDataHolder profileDataHolder) {
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.appId);
        params.put("app_user_id", userId);
        params.put("school_id", schoolId);

        StringRequest request = new StringRequest(Request.Method.POST, url + "userControlJson/getUserProfile",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            // Re-serialising the object stores compact JSON, no matter how the
                            // server formatted it.
                            String profile = object.getJSONObject("data").toString();
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoBoxApplication.getNonNullInstance());
                            // The key uses the user name stored at response time, so each account
                            // on the device keeps its own cached profile.
                            sharedPreferences.edit().putString("studentProfileDetail" + sharedPreferences.getString("userName", ""), profile).apply();
                            // The same JSON string is passed as both the stored and the full
                            // profile.
                            profileDataHolder.setProfileDataHolder(profile, profile);
                        } else if (status.equals("disabled")) {
                            profileDataHolder.onStudentDisabled(object.getString("message"));
                        } else {
                            // optString keeps a missing message from throwing here; it logs an
                            // empty string instead.
                            Log.e("profile", object.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("profile", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Utilities.getRequestQueue().add(request);
    }
}
