package com.alridex.veda.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.alridex.newhorizon.R;
import com.belrozo.videobox.VideoBoxApplication;

/**
 * Checks and helpers shared by the school app's screens.
 */
public class Utilities {
    private static RequestQueue requestQueue;
    private final Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The extension of the Uri's last path segment with its dot, for example ".jpg"; empty when it
     * has none.
     */
    public static String checkFileType(Uri uri) {
        String name = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The one Volley queue of the school app's requests. The school server's answers are not
     * cached.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * The school app's toasts, shown in the application's context.
     */
    public static class CustomToast {
        public static void networkErrorToast() {
            Toast.makeText(VideoBoxApplication.getNonNullInstance(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        public static void noInternetConnectionToast() {
            Toast.makeText(VideoBoxApplication.getNonNullInstance(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
