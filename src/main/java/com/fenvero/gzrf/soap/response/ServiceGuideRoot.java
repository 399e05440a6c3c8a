package com.fenvero.gzrf.soap.response;

/**
 * JSON held in the return element of getPermissionByPermid: {"returnValue":{...}}.
 */
public class ServiceGuideRoot {
    private ServiceGuide returnValue;

    public ServiceGuide getReturnValue() {
        return returnValue;
    }
}
