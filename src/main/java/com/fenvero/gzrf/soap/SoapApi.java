/*
 * Declares a Retrofit client for two SOAP operations. Each method posts its envelope to a path
 * relative to the client's base URL and returns an unexecuted Call. Once run, that Call parses the
 * reply into the matching response envelope.
 */
package com.fenvero.gzrf.soap;

import com.fenvero.gzrf.soap.request.RequestEnvelope;
import com.fenvero.gzrf.soap.request.RequestServiceGuideEnvelope;
import com.fenvero.gzrf.soap.response.ResponseEnvelope;
import com.fenvero.gzrf.soap.response.ResponseServiceGuideEnvelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SoapApi {

    /**
     * Headers are fixed for each method, so callers supply only the envelope.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8","SOAPAction: http://service.rest2.cms.jeecms.com/getPermlistByDeptid"})
    @POST("RestSysDeptService")
    Call<ResponseEnvelope> getPermlistByDeptid(@Body RequestEnvelope requestEnvelope);

    @Headers({"Content-Type: text/xml; charset=utf-8","SOAPAction: http://service.rest2.cms.jeecms.com/getPermissionByPermid"})
    @POST("RestPermissionitemService")
    Call<ResponseServiceGuideEnvelope> getPermissionByPermid(@Body RequestServiceGuideEnvelope requestServiceGuideEnvelope);

}
