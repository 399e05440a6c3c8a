/*
 * Holds the single operation parameter and the namespace declaration written onto its wrapping
 * element.
 */
package com.fenvero.gzrf.soap.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class RequestData {
    /**
     * Left out of the output when null.
     */
    @Element(name = "param",required = false)
    private String param;
    /**
     * Required attribute, so serialization fails while permAttribute is null.
     */
    @Attribute(name = "xmlns:n0")
    private String permAttribute;

    public String getPermAttribute() {
        return permAttribute;
    }

    public void setPermAttribute(String permAttribute) {
        this.permAttribute = permAttribute;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
