/*
 * Uploads files in two phases, both through the shared Volley queue. First, one POST sends the
 * file names to the school server and gets back a list of signed URLs, which Gson maps onto
 * S3SignedUrlModel. Then upload() PUTs each file's raw bytes to its signed URL. Each upload starts
 * from the success callback of the one before, so only one is in flight at a time. The listener
 * hears progress, the first error, or completion.
 */
package com.alridex.veda.amazon;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.Utilities;
import com.belrozo.videobox.VideoBoxApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads files to the storage behind the school server, through upload URLs that the server
 * signs.
 */
public class S3FileUpload {

    public interface AssignmentFilesUploadedListener {
        void onUploadComplete(List<S3SignedUrlModel> s3SignedUrlModels);

        void onFileUploaded(int i);

        void onUploadError();

        void onUploadFailedInitially();
    }

    /**
     * Gets a signed upload URL for each name from the school server (onUploadFailedInitially when
     * that fails), then uploads the files one after the other to their URLs: onFileUploaded with
     * the count uploaded after each, onUploadError on the first failure, onUploadComplete with the
     * signed URLs in the order of the files once all are up.
     */
    public void uploadAssignmentVolley(List<String> names, final List<File> files, final AssignmentFilesUploadedListener listener) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoBoxApplication.getNonNullInstance());
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.appId);
        params.put("app_user_id", sharedPreferences.getString("app_user_id", ""));
        // The names are sent as one field holding a JSON array string, for example
        // ["a.jpg","b.pdf"].
        params.put("file_names", new JSONArray(names).toString());

        StringRequest request = new StringRequest(Request.Method.POST, sharedPreferences.getString("publicKey", "") + "userControlJson/getSignedUrls",
                response -> {
                    List<S3SignedUrlModel> signedUrls;
                    try {
                        JSONObject object = new JSONObject(response);
                        if (!object.getString("status").equals("true")) {
                            listener.onUploadFailedInitially();
                            return;
                        }
                        // Gson fills signed_url and public_url by matching the JSON keys to the
                        // field names.
                        signedUrls = new Gson().fromJson(object.getJSONArray("data").toString(), new TypeToken<List<S3SignedUrlModel>>() {}.getType());
                    } catch (JSONException e) {
                        listener.onUploadFailedInitially();
                        return;
                    }
                    // The chain starts at index 0. Before it starts, the server's list must hold
                    // one entry per file, in the same order as files.
                    upload(0, signedUrls, files, listener);
                },
                error -> listener.onUploadFailedInitially()) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Utilities.getRequestQueue().add(request);
    }

    private void upload(final int index, final List<S3SignedUrlModel> signedUrls, final List<File> files, final AssignmentFilesUploadedListener listener) {
        // With an empty file list, onUploadComplete runs at once with the signed URLs.
        if (index == files.size()) {
            listener.onUploadComplete(signedUrls);
            return;
        }
        final byte[] body;
        try {
            // The whole file is read into memory before its request is built. A read failure ends
            // the chain with onUploadError.
            body = readFile(files.get(index));
        } catch (IOException e) {
            listener.onUploadError();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.PUT, signedUrls.get(index).getSigned_url(),
                response -> {
                    // Reports the count done so far: after the first file succeeds this is 1, and
                    // after the last it equals files.size().
                    listener.onFileUploaded(index + 1);
                    // Queues the next file only now, so a failure stops all later uploads.
                    upload(index + 1, signedUrls, files, listener);
                },
                error -> listener.onUploadError()) {
            @Override
            public byte[] getBody() {
                // Overriding getBody sends the bytes as they are, so no form parameters are
                // involved.
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }
        };
        // Uploads take longer than the default timeout, and a repeated upload gains nothing.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        Utilities.getRequestQueue().add(request);
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileHelper.copy(in, out);
            return out.toByteArray();
        }
    }
}
