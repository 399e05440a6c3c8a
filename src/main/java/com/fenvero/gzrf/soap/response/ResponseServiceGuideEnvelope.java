package com.fenvero.gzrf.soap.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the getPermissionByPermid response; prefixes are ignored on read.
 */
@Root(name = "Envelope", strict = false)
public class ResponseServiceGuideEnvelope {
    @Element(name = "Body")
    private ResponseServiceGuideBody body;

    public ResponseServiceGuideBody getBody() {
        return body;
    }
}
