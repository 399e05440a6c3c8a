/*
 * Maps the SOAP body of the department request, wrapping the RequestData parameter in a
 * getPermlistByDeptid element.
 */
package com.fenvero.gzrf.soap.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body",strict = false)
public class RequestBody {
    /**
     * Optional, so a null paramdata is left out of the body instead of failing serialization.
     */
    @Element(name = "getPermlistByDeptid",required = false)
    private RequestData paramdata;

    public RequestData paramdata() {
        return paramdata;
    }

    public void setParamdata(RequestData paramdata) {
        this.paramdata = paramdata;
    }
}
