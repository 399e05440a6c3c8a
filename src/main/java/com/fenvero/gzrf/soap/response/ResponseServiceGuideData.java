/*
 * Reads the permission response element in its namespace and keeps only the text of its return
 * child.
 */
package com.fenvero.gzrf.soap.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://service.rest2.cms.jeecms.com/")
@Root(name = "getPermissionByPermidResponse")
public class ResponseServiceGuideData {

    /**
     * Required, so a response element lacking return fails deserialization.
     */
    @Element(name = "return")
    private String permResult;

    public String getPermResult() {
        return permResult;
    }

    public void setPermResult(String permResult) {
        this.permResult = permResult;
    }
}
