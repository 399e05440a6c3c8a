/*
 * Maps the reply body for the permission call and reads its response element into ResponseData.
 */
package com.fenvero.gzrf.soap.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body")
public class ResponseServiceGuideBody {
    /**
     * Optional, so an absent response element leaves responseModel null instead of raising an
     * error.
     */
    @Element(name = "getPermissionByPermidResponse",required = false)
    private ResponseData responseModel;

    public ResponseData getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseData responseModel) {
        this.responseModel = responseModel;
    }
}
