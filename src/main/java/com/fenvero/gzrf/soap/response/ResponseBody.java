/*
 * Maps the reply body for the department call.
 */
package com.fenvero.gzrf.soap.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body")
public class ResponseBody {
    /**
     * Optional, so a reply without this element leaves responseModel null rather than failing
     * parsing.
     */
    @Element(name = "getPermlistByDeptidResponse",required = false)
    private ResponseData responseModel;

    public ResponseData getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseData responseModel) {
        this.responseModel = responseModel;
    }
}
