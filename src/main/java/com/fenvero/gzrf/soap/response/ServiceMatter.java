/*
 * Mutable record of 14 String fields, each with a setter and getter that store and return the
 * reference unchanged. The flag fields XZXK and SFYDSB stay text, so their 0/1 values compare as
 * strings, not booleans, and nothing rejects other values.
 */
package com.fenvero.gzrf.soap.response;

public class ServiceMatter {
    /**
     * No equals or hashCode is defined, so instances with equal IDs compare by reference.
     */
    private String ID;
    private String LARGEITEMID;  //事项编码
    private String SMALLITEMID;  //子项编码
    private String SXZXNAME;
    private String DEPTID; //机关内码
    private String DEPTNAME; //机关名称
    private String REGIONID; //区域内码
    private String LAWADDR; //法定名称
    private String REALADDR; //实施名称
    private String XZXK; //行政许可(0否 1是)
    private String SFYDSB; //是否一点受理(0否 1是)
    private String ITEMVERSION; //事项版本号
    /**
     * ITEMLIMITTIME and ITEMLIMITUNIT are separate strings. Neither setter touches the other, so a
     * caller reading a limit must read both.
     */
    private String ITEMLIMITTIME; //时限值
    private String ITEMLIMITUNIT; //时限单位


    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setLARGEITEMID(String LARGEITEMID) {
        this.LARGEITEMID = LARGEITEMID;
    }

    public String getLARGEITEMID() {
        return LARGEITEMID;
    }

    public void setSMALLITEMID(String SMALLITEMID) {
        this.SMALLITEMID = SMALLITEMID;
    }

    public String getSMALLITEMID() {
        return SMALLITEMID;
    }

    public void setSXZXNAME(String SXZXNAME) {
        this.SXZXNAME = SXZXNAME;
    }

    public String getSXZXNAME() {
        return SXZXNAME;
    }

    /**
     * The version is kept as text, so "10" sorts before "9" in a plain string comparison.
     */
    public void setITEMVERSION(String ITEMVERSION) {
        this.ITEMVERSION = ITEMVERSION;
    }

    public String getITEMVERSION() {
        return ITEMVERSION;
    }

    public void setITEMLIMITTIME(String ITEMLIMITTIME) {
        this.ITEMLIMITTIME = ITEMLIMITTIME;
    }

    public String getITEMLIMITTIME() {
        return ITEMLIMITTIME;
    }

    public void setITEMLIMITUNIT(String ITEMLIMITUNIT) {
        this.ITEMLIMITUNIT = ITEMLIMITUNIT;
    }

    public String getITEMLIMITUNIT() {
        return ITEMLIMITUNIT;
    }

    public void setREGIONID(String REGIONID) {
        this.REGIONID = REGIONID;
    }

    public String getREGIONID() {
        return REGIONID;
    }

    public void setDEPTID(String DEPTID) {
        this.DEPTID = DEPTID;
    }

    public String getDEPTID() {
        return DEPTID;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setLAWADDR(String LAWADDR) {
        this.LAWADDR = LAWADDR;
    }

    public String getLAWADDR() {
        return LAWADDR;
    }

    public void setREALADDR(String REALADDR) {
        this.REALADDR = REALADDR;
    }

    public String getREALADDR() {
        return REALADDR;
    }

    /**
     * Accepts any string, with no check for "0" or "1", and stores null as it is.
     */
    public void setXZXK(String XZXK) {
        this.XZXK = XZXK;
    }

    public String getXZXK() {
        return XZXK;
    }

    /**
     * Follows the same rule as XZXK: any string or null is stored without a 0/1 check.
     */
    public void setSFYDSB(String SFYDSB) {
        this.SFYDSB = SFYDSB;
    }

    public String getSFYDSB() {
        return SFYDSB;
    }
}
