package com.alridex.veda.retrofit;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school app's Retrofit, for the school portal's requests.
 */
public class ApiClient {
    public static final String BASE_URL = "https://www.school-portal.example/";
    /**
     * The setting that points the school portal's host at another server, such as the stand-in on
     * this machine: a system property holding that server's URL. Unset, it is LOCAL_SERVER, so no
     * request goes to BASE_URL's host.
     */
    public static final String SERVER_PROPERTY = "schoolportal.url";
    public static final String LOCAL_SERVER = "http://127.0.0.1:8080";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY, LOCAL_SERVER);
                if (request.url().host().equals(HttpUrl.get(BASE_URL).host())) {
                    HttpUrl serverUrl = HttpUrl.get(server);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build()).build();
                }
                return chain.proceed(request);
            }).build();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // Answers are handed to the main thread, as on Android, wherever this runs.
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
