package com.fenvero.gzrf.soap.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the getPermlistByDeptid request.
 * The namespace prefix is put before the root name, so the root is named without it.
 */
@Root(name = "Envelope")
@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
public class RequestEnvelope {
    @Element(name = "soap:Body")
    private RequestBody body;

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
