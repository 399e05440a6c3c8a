package com.fenvero.gzrf.soap.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the getPermissionByPermid request.
 * The namespace prefix is put before the root name, so the root is named without it.
 */
@Root(name = "Envelope")
@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
public class RequestServiceGuideEnvelope {
    @Element(name = "soap:Body")
    private RequestServiceGuideBody body;

    public void setBody(RequestServiceGuideBody body) {
        this.body = body;
    }
}
