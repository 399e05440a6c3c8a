package com.fenvero.gzrf.soap;

import android.os.Handler;
import android.os.Looper;

import com.fenvero.gzrf.http.NewsService;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit client of the two SOAP services; envelopes are written and read with Simple XML.
 */
public class SoapService {

    public static SoapApi getSoapApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NewsService.getBaseUrl())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                // The callers update views in their callbacks, so these run on the main thread
                // (Retrofit picks that by itself only when it detects the Dalvik VM).
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(SoapApi.class);
    }
}
