/*
 * Sends a complaint to the school server as a form POST through the shared Volley queue. The
 * request carries the sender, title, description, ids, and the uploaded files' public URLs. The
 * JsonResponseHolder always gets exactly one call with a status and a message. An unparseable
 * response and a network error are both reported as "false" with the network_error string.
 */
package com.alridex.veda.json;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alridex.newhorizon.R;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.interfaces.JsonResponseHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a complaint to the school server.
 */
public class ComplainSenderJson {
    private final Context context;

    public ComplainSenderJson(Context context) {
        this.context = context;
    }

    /**
     * Posts the complaint with the public URLs of its uploaded files and hands back the server's
     * status and message; when the server can't be reached, status "false" and the network error.
     */
    public void sendComplain(String sentFrom, String title, String description, String appId, String userId, String url, List<String> fileUrls, final JsonResponseHolder jsonResponseHolder) {
        final Map<String, String> params = new HashMap<>();
        params.put("sent_from", sentFrom);
        params.put("title", title);
        params.put("description", description);
        params.put("app_id", appId);
        params.put("app_user_id", userId);
        // The file URLs travel as a single field holding a JSON array string. An empty list gives
        // "[]".
        params.put("files", new JSONArray(fileUrls).toString());

        // The caller's url is the server base, and the endpoint path is appended to it directly.
        StringRequest request = new StringRequest(Request.Method.POST, url + "userControlJson/sendComplain",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The status is handed on exactly as the server sent it, so callers must
                        // compare the string themselves.
                        jsonResponseHolder.onResponse(object.getString("status"), object.getString("message"));
                    } catch (JSONException e) {
                        // A response without "status" or "message" ends up here too and reads to
                        // the user like a network failure.
                        jsonResponseHolder.onResponse("false", context.getString(R.string.network_error));
                    }
                },
                error -> jsonResponseHolder.onResponse("false", context.getString(R.string.network_error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Utilities.getRequestQueue().add(request);
    }
}
