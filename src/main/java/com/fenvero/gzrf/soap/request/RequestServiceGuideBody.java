/*
 * Has the same body shape as RequestBody but puts the shared RequestData in a
 * getPermissionByPermid element, so one parameter class serves both operations.
 */
package com.fenvero.gzrf.soap.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body",strict = false)
public class RequestServiceGuideBody {
    @Element(name = "getPermissionByPermid",required = false)
    private RequestData paramdata;

    public RequestData paramdata() {
        return paramdata;
    }

    public void setParamdata(RequestData paramdata) {
        this.paramdata = paramdata;
    }
}
