package com.fenvero.gzrf.soap;

import com.fenvero.gzrf.http.NewsService;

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
                .build();
        return retrofit.create(SoapApi.class);
    }
}
