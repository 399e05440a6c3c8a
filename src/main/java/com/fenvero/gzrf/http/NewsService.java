/*
 * Builds the Retrofit clients behind NewsApi, one per backend host, each pairing its own OkHttp
 * client with the shared Gson converter and the RxJava call adapter. All URLs are static fields
 * fixed while the class initializes. A host saved under APP_URL replaces every base URL before any
 * Retrofit instance is built.
 */
package com.fenvero.gzrf.http;

import android.text.TextUtils;
import android.util.Log;

import com.fenvero.gzrf.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsService {
    public static final String APP_URL = "app_url";//存储base url的key
    public static final int CONNECT_TIMEOUT = 100;
    public static String URL = "203.0.113.1";
    /**
     * Concatenated once during class init, so reassigning URL afterwards does not change this
     * value.
     */
    public static String BASE_URL = "http://" + URL + ":18080/";
    public static String BACKUP_URL = "http://192.168.106.83:8080/CReport/post";
    public static String ACCIDENT_URL = "http://203.0.113.2:18080/";//应急事务平台
    public static String UPLOAD_URL = "http://203.0.113.3:18080/";//上传
    public static String QUERY_URL = "http://apicloud.mob.com/";//12306查询
    public static String PARK_QUERY_URL = "http://203.0.113.4:3092/";//泊车

    /**
     * Shared by every converter; serializeNulls makes serialized objects include null fields as
     * JSON null.
     */
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create();

    static {
        // Must stay above the Retrofit fields. Static initializers run in textual order and the
        // builders below read these URL fields, so moving this block down would leave them on the
        // default hosts.
        if (!TextUtils.isEmpty(PreferenceUtils.getStringValue(APP_URL, ""))) {
            BASE_URL = ACCIDENT_URL = UPLOAD_URL = QUERY_URL = PARK_QUERY_URL = getBaseUrl();
        }
    }

    /**
     * Each base URL ends with a slash, which Retrofit requires before resolving relative paths.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(generateClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private static Retrofit retrofitquery = new Retrofit.Builder()
            .baseUrl(QUERY_URL)
            .client(generateClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private static Retrofit retrofitparkquery = new Retrofit.Builder()
            .baseUrl(PARK_QUERY_URL)
            .client(generateClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();



    private static Retrofit retrofitAccident = new Retrofit.Builder()
            .baseUrl(ACCIDENT_URL)
            .client(generateClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private static Retrofit retrofitUpload = new Retrofit.Builder()
            .baseUrl(UPLOAD_URL)
            .client(generateClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    public static NewsApi getAccidentApi() {
        return retrofitAccident.create(NewsApi.class);
    }
    public static NewsApi getUploadApi() {
        return retrofitUpload.create(NewsApi.class);
    }

    public static NewsApi getNewsApi() {
        return retrofit.create(NewsApi.class);
    }

    public static NewsApi getNewsApiQuery() {
        return retrofitquery.create(NewsApi.class);
    }
    public static NewsApi getParkQueryApi() {
        return retrofitparkquery.create(NewsApi.class);
    }

    /**
     * Called once per Retrofit instance, so each instance gets a separate connection pool. BASIC
     * logging records request and response lines.
     */
    private static OkHttpClient generateClient() {
        return new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();
    }
    public static String getBaseUrl() {
        String url = PreferenceUtils.getStringValue(APP_URL, "");
        Log.d("OkHttpConfig", "getBaseUrl: " + url);
        // Falls back to the current BASE_URL when nothing is stored; otherwise it wraps the stored
        // host with a scheme and port 8080.
        return url == null || TextUtils.isEmpty(url) ? BASE_URL : "http://" + url + ":8080/";
    }
}
