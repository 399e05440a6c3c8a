package com.fenvero.gzrf.soap.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the getPermlistByDeptid response; prefixes are ignored on read.
 */
@Root(name = "Envelope", strict = false)
public class ResponseEnvelope {
    @Element(name = "Body")
    private ResponseBody body;

    public ResponseBody getBody() {
        return body;
    }
}
