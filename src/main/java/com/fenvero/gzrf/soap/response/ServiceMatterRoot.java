package com.fenvero.gzrf.soap.response;

import java.util.ArrayList;

/**
 * JSON held in the return element of getPermlistByDeptid: {"returnValue":[...]}.
 */
public class ServiceMatterRoot {
    private ArrayList<ServiceMatter> returnValue;

    public ArrayList<ServiceMatter> getReturnValue() {
        return returnValue;
    }
}
