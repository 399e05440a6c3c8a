/*
 * Plain mutable record of 37 String fields. Each field is reached through a setter and getter pair
 * that stores and returns the reference unchanged. Nothing checks, trims or converts values, so
 * every field reads null until set, and numeric-looking fields such as LIMITDAYS stay text. The
 * record shares ID, SXZXNAME, DEPTID, DEPTNAME and XZXK with ServiceMatter, but neither class
 * converts to the other.
 */
package com.fenvero.gzrf.soap.response;

/**
 * Field names are uppercase. Bean introspection keeps getSXZXNAME as property SXZXNAME, and
 * field-based mappers use the field name itself, so renaming either side changes the key that
 * binds to it.
 */
public class ServiceGuide {

    /**
     * No equals or hashCode is defined, so two instances with the same ID still compare by
     * reference.
     */
    private String ID;
    private String SXZXNAME;
    /**
     * DEPTID and DEPTNAME are set separately, and nothing keeps them consistent with each other.
     */
    private String DEPTID;
    private String DEPTNAME;
    private String XZXK;
    private String SPTJ;
    private String SQCL;
    private String SPCX;
    private String WLBLLC;
    /**
     * LIMITDAYS, LIMITTIME and LIMITUNIT are independent strings. A caller combining them must
     * parse each one and handle null or non-numeric text.
     */
    private String LIMITDAYS;
    private String CJWTJD;
    private String LAWPRODUCE;
    /**
     * WINDOWS and WINDOWSVAL have separate accessors, so setting one leaves the other unchanged.
     */
    private String WINDOWS;
    private String SPSLJGMC;
    private String WINDOWSVAL;
    private String BLSJDETAILS;
    private String BSDX;
    private String ISCHANGE;
    private String CHARGE;
    private String SFYJ;
    private String ZXYTXFX;
    /**
     * ZXYTXFX and TXFX are stored independently of each other.
     */
    private String TXFX;
    private String XZSSJXZFYFX;
    /**
     * SPEPRMFLAG and SPEPRMFLAGSFSF are also independent, and no accessor derives one from the
     * other.
     */
    private String SPEPRMFLAG;
    private String SPEPRMFLAGSFSF;
    private String TSHJYJ;
    private String BYZDA;
    private String LIMITTIME;
    private String FDSXDW;
    private String LIMITUNIT;
    private String QLLY;
    private String BZLX;
    private String XKSL;
    private String WSSBADDRESS;
    private String PUBLICSITE;
    private String BLCX;
    private String NSHNJ;

    /**
     * Setters accept null and store the argument as given, overwriting any earlier value.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Getters return the stored reference, which is null for any field never set.
     */
    public String getID() {
        return ID;
    }

    /**
     * Like ID, SXZXNAME has no length or emptiness check.
     */
    public void setSXZXNAME(String SXZXNAME) {
        this.SXZXNAME = SXZXNAME;
    }

    public String getSXZXNAME() {
        return SXZXNAME;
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

    public void setXZXK(String XZXK) {
        this.XZXK = XZXK;
    }

    public String getXZXK() {
        return XZXK;
    }

    public void setSPTJ(String SPTJ) {
        this.SPTJ = SPTJ;
    }

    public String getSPTJ() {
        return SPTJ;
    }

    public void setSQCL(String SQCL) {
        this.SQCL = SQCL;
    }

    public String getSQCL() {
        return SQCL;
    }

    public void setSPCX(String SPCX) {
        this.SPCX = SPCX;
    }

    public String getSPCX() {
        return SPCX;
    }

    public void setWLBLLC(String WLBLLC) {
        this.WLBLLC = WLBLLC;
    }

    public String getWLBLLC() {
        return WLBLLC;
    }

    /**
     * Kept as text: "15" stays the String "15", and an empty or non-numeric value is stored
     * without error.
     */
    public void setLIMITDAYS(String LIMITDAYS) {
        this.LIMITDAYS = LIMITDAYS;
    }

    public String getLIMITDAYS() {
        return LIMITDAYS;
    }

    public void setCJWTJD(String CJWTJD) {
        this.CJWTJD = CJWTJD;
    }

    public String getCJWTJD() {
        return CJWTJD;
    }

    public void setLAWPRODUCE(String LAWPRODUCE) {
        this.LAWPRODUCE = LAWPRODUCE;
    }

    public String getLAWPRODUCE() {
        return LAWPRODUCE;
    }

    public void setWINDOWS(String WINDOWS) {
        this.WINDOWS = WINDOWS;
    }

    public String getWINDOWS() {
        return WINDOWS;
    }

    public void setSPSLJGMC(String SPSLJGMC) {
        this.SPSLJGMC = SPSLJGMC;
    }

    public String getSPSLJGMC() {
        return SPSLJGMC;
    }

    public void setWINDOWSVAL(String WINDOWSVAL) {
        this.WINDOWSVAL = WINDOWSVAL;
    }

    public String getWINDOWSVAL() {
        return WINDOWSVAL;
    }

    public void setBLSJDETAILS(String BLSJDETAILS) {
        this.BLSJDETAILS = BLSJDETAILS;
    }

    public String getBLSJDETAILS() {
        return BLSJDETAILS;
    }

    public void setBSDX(String BSDX) {
        this.BSDX = BSDX;
    }

    public String getBSDX() {
        return BSDX;
    }

    /**
     * ISCHANGE is a String, not a boolean, so any text is accepted.
     */
    public void setISCHANGE(String ISCHANGE) {
        this.ISCHANGE = ISCHANGE;
    }

    public String getISCHANGE() {
        return ISCHANGE;
    }

    public void setCHARGE(String CHARGE) {
        this.CHARGE = CHARGE;
    }

    public String getCHARGE() {
        return CHARGE;
    }

    public void setSFYJ(String SFYJ) {
        this.SFYJ = SFYJ;
    }

    public String getSFYJ() {
        return SFYJ;
    }

    public void setZXYTXFX(String ZXYTXFX) {
        this.ZXYTXFX = ZXYTXFX;
    }

    public String getZXYTXFX() {
        return ZXYTXFX;
    }

    public void setTXFX(String TXFX) {
        this.TXFX = TXFX;
    }

    public String getTXFX() {
        return TXFX;
    }

    public void setXZSSJXZFYFX(String XZSSJXZFYFX) {
        this.XZSSJXZFYFX = XZSSJXZFYFX;
    }

    public String getXZSSJXZFYFX() {
        return XZSSJXZFYFX;
    }

    public void setSPEPRMFLAG(String SPEPRMFLAG) {
        this.SPEPRMFLAG = SPEPRMFLAG;
    }

    public String getSPEPRMFLAG() {
        return SPEPRMFLAG;
    }

    public void setSPEPRMFLAGSFSF(String SPEPRMFLAGSFSF) {
        this.SPEPRMFLAGSFSF = SPEPRMFLAGSFSF;
    }

    public String getSPEPRMFLAGSFSF() {
        return SPEPRMFLAGSFSF;
    }

    public void setTSHJYJ(String TSHJYJ) {
        this.TSHJYJ = TSHJYJ;
    }

    public String getTSHJYJ() {
        return TSHJYJ;
    }

    public void setBYZDA(String BYZDA) {
        this.BYZDA = BYZDA;
    }

    public String getBYZDA() {
        return BYZDA;
    }

    public void setLIMITTIME(String LIMITTIME) {
        this.LIMITTIME = LIMITTIME;
    }

    public String getLIMITTIME() {
        return LIMITTIME;
    }

    public void setFDSXDW(String FDSXDW) {
        this.FDSXDW = FDSXDW;
    }

    public String getFDSXDW() {
        return FDSXDW;
    }

    public void setLIMITUNIT(String LIMITUNIT) {
        this.LIMITUNIT = LIMITUNIT;
    }

    public String getLIMITUNIT() {
        return LIMITUNIT;
    }

    /**
     * Stored as given, so callers compare against the raw text.
     */
    public void setQLLY(String QLLY) {
        this.QLLY = QLLY;
    }

    public String getQLLY() {
        return QLLY;
    }

    public void setBZLX(String BZLX) {
        this.BZLX = BZLX;
    }

    public String getBZLX() {
        return BZLX;
    }

    public void setXKSL(String XKSL) {
        this.XKSL = XKSL;
    }

    public String getXKSL() {
        return XKSL;
    }

    /**
     * Stored verbatim, with no format check on the value.
     */
    public void setWSSBADDRESS(String WSSBADDRESS) {
        this.WSSBADDRESS = WSSBADDRESS;
    }

    public String getWSSBADDRESS() {
        return WSSBADDRESS;
    }

    public void setPUBLICSITE(String PUBLICSITE) {
        this.PUBLICSITE = PUBLICSITE;
    }

    public String getPUBLICSITE() {
        return PUBLICSITE;
    }

    public void setBLCX(String BLCX) {
        this.BLCX = BLCX;
    }

    public String getBLCX() {
        return BLCX;
    }

    /**
     * This is the last accessor pair. A new field needs its own setter and getter written here,
     * since the class declares each accessor by hand.
     */
    public void setNSHNJ(String NSHNJ) {
        this.NSHNJ = NSHNJ;
    }

    public String getNSHNJ() {
        return NSHNJ;
    }
}
