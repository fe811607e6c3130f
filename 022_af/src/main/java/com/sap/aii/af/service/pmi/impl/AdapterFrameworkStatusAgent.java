/*
 * Holds the status details of one adapter-framework message as strings and hands them out by
 * signature id. Callers fill the fields through the setters, and getValue maps each id, ignoring
 * case, to the matching field. The fields are the message id, status, error code, category and
 * text, adapter type, six header values and up to 15 error parameter name/value pairs. Every field
 * is null until set, and no shown method resets one, so an instance keeps the last values written.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;
import com.sap.pmi.AgentSignature;

public class AdapterFrameworkStatusAgent extends Agent {
    
    private AgentSignature[] sig = super.getSignatures();
        
    /**
     * AF_EP holds error parameter names and AF_EPV holds their values at the same index; both have
     * 15 slots whose elements start null.
     */
    private String AF_MID, AF_STATUS, AF_ECD, AF_ECAT, AF_ETXT,
        AF_ATP, AF_FP, AF_FS, AF_TP, AF_TS, AF_IFN, AF_IFNS,
        AF_EP[] = new String[15], AF_EPV[] = new String[15];
    
    private static final int errorParamCount = 15;
    
    /**
     * Passes a fixed id string to the Agent constructor and starts the scalar fields at null; the
     * parameter arrays are already allocated by their initializers.
     */
    public AdapterFrameworkStatusAgent() {
        super("80lEMwupYKQZUkrrLtD9OW");
        AF_MID = null; AF_STATUS = null; AF_ECD = null; AF_ECAT = null; AF_ETXT = null;
        AF_ATP = null; AF_FP = null; AF_FS = null; AF_TP = null; AF_TS = null;
        AF_IFN = null; AF_IFNS = null;
    }

    /**
     * Tests the id against each known name in turn, so "af_mid" and "AF_MID" both return AF_MID.
     * An id that matches none of them returns null, and a null id throws NullPointerException on
     * the first test.
     */
    protected String getValue(String signatureId) {
        
        if (signatureId.equalsIgnoreCase("AF_MID")) 
            return AF_MID;
        
        if (signatureId.equalsIgnoreCase("AF_STATUS")) 
            return AF_STATUS;
        
        if (signatureId.equalsIgnoreCase("AF_ECD")) 
            return AF_ECD;
        
        if (signatureId.equalsIgnoreCase("AF_ECAT")) 
            return AF_ECAT;
        
        if (signatureId.equalsIgnoreCase("AF_ETXT")) 
            return AF_ETXT;
        
        if (signatureId.equalsIgnoreCase("AF_ATP")) 
            return AF_ATP;
        
        if (signatureId.equalsIgnoreCase("AF_FP")) 
            return AF_FP;
        
        if (signatureId.equalsIgnoreCase("AF_FS")) 
            return AF_FS;
        
        if (signatureId.equalsIgnoreCase("AF_TP")) 
            return AF_TP;
        
        if (signatureId.equalsIgnoreCase("AF_TS")) 
            return AF_TS;
        
        if (signatureId.equalsIgnoreCase("AF_IFN")) 
            return AF_IFN;
        
        if (signatureId.equalsIgnoreCase("AF_IFNS")) 
            return AF_IFNS;
        
        // Numbered ids are one-based while the arrays are zero-based: AF_EP1 reads AF_EP[0] and
        // AF_EPV15 reads AF_EPV[14]. An id such as AF_EP16 matches nothing and falls through to
        // null.
        if (signatureId.equalsIgnoreCase("AF_EP1")) 
            return AF_EP[0];
    
        if (signatureId.equalsIgnoreCase("AF_EPV1")) 
            return AF_EPV[0];
                
        if (signatureId.equalsIgnoreCase("AF_EP2")) 
            return AF_EP[1];
        
        if (signatureId.equalsIgnoreCase("AF_EPV2")) 
            return AF_EPV[1];        
        
        if (signatureId.equalsIgnoreCase("AF_EP3")) 
            return AF_EP[2];
        
        if (signatureId.equalsIgnoreCase("AF_EPV3")) 
            return AF_EPV[2];
                
        if (signatureId.equalsIgnoreCase("AF_EP4")) 
            return AF_EP[3];
        
        if (signatureId.equalsIgnoreCase("AF_EPV4")) 
            return AF_EPV[3];
                        
        if (signatureId.equalsIgnoreCase("AF_EP5")) 
            return AF_EP[4];
        
        if (signatureId.equalsIgnoreCase("AF_EPV5")) 
            return AF_EPV[4];
                        
        if (signatureId.equalsIgnoreCase("AF_EP6")) 
            return AF_EP[5];
        
        if (signatureId.equalsIgnoreCase("AF_EPV6")) 
            return AF_EPV[5];
                        
        if (signatureId.equalsIgnoreCase("AF_EP7")) 
            return AF_EP[6];
        
        if (signatureId.equalsIgnoreCase("AF_EPV7")) 
            return AF_EPV[6];
                        
        if (signatureId.equalsIgnoreCase("AF_EP8")) 
            return AF_EP[7];
        
        if (signatureId.equalsIgnoreCase("AF_EPV8")) 
            return AF_EPV[7];
                        
        if (signatureId.equalsIgnoreCase("AF_EP9")) 
            return AF_EP[8];
        
        if (signatureId.equalsIgnoreCase("AF_EPV9")) 
            return AF_EPV[8];
                        
        if (signatureId.equalsIgnoreCase("AF_EP10")) 
            return AF_EP[9];
        
        if (signatureId.equalsIgnoreCase("AF_EPV10")) 
            return AF_EPV[9];
                                
        if (signatureId.equalsIgnoreCase("AF_EP11")) 
            return AF_EP[10];
        
        if (signatureId.equalsIgnoreCase("AF_EPV11")) 
            return AF_EPV[10];
                                
        if (signatureId.equalsIgnoreCase("AF_EP12")) 
            return AF_EP[11];
        
        if (signatureId.equalsIgnoreCase("AF_EPV12")) 
            return AF_EPV[11];
                                        
        if (signatureId.equalsIgnoreCase("AF_EP13")) 
            return AF_EP[12];
        
        if (signatureId.equalsIgnoreCase("AF_EPV13")) 
            return AF_EPV[12];
                                
        if (signatureId.equalsIgnoreCase("AF_EP14")) 
            return AF_EP[13];
        
        if (signatureId.equalsIgnoreCase("AF_EPV14")) 
            return AF_EPV[13];
                                        
        if (signatureId.equalsIgnoreCase("AF_EP15")) 
            return AF_EP[14];
        
        if (signatureId.equalsIgnoreCase("AF_EPV15")) 
            return AF_EPV[14];                          
        
        return null;
    }
    
    public void setMessageId(String mid) {
        this.AF_MID= mid;
    }
    
    public void setStatus(String status) {
        this.AF_STATUS= status;
    }

    public void setErrorCode(String ec) {
        this.AF_ECD = ec;
    }
    
    public void setErrorCategory(String eCat) {
        this.AF_ECAT = eCat;
    }
    
    public void setErrorText(String eTxt) {
        this.AF_ETXT = eTxt;
    }
    
    public void setAdapterType(String ad) {
        this.AF_ATP = ad;
    }
    
    /**
     * Arguments come in the order FP, TP, FS, TS, IFN, IFNS, which differs from the field
     * declaration order, so callers must pass the to-party before the from-service.
     */
    public void setMessageHeader(String FP,String TP,String FS,String TS,String IFN, String IFNS){
    	this.AF_FP= FP;
    	this.AF_FS = FS;
    	this.AF_TP = TP;
    	this.AF_TS = TS;
    	this.AF_IFN = IFN;
    	this.AF_IFNS = IFNS;
    }
    
    /**
     * Stores name/value pairs by position; if either array is null or empty, nothing changes.
     */
    public void setErrorParams(String[] Name,String[] Values){
        if (Name != null && Values != null && Name.length > 0 && Values.length > 0) {
        // copy only as many pairs as both arrays and the slots allow
        int len = Name.length < Values.length ? Name.length : Values.length;
        // With 20 names and 20 values, len is cut from 20 to 15 and the rest are dropped; with 4
        // names and 2 values, only 2 pairs are copied.
        if (len > this.AF_EP.length)
            len = this.AF_EP.length;
        // Slots at or beyond len are not cleared: after a 5-pair call and then a 2-pair call,
        // AF_EP3 to AF_EP5 still hold the first call's values.
        for (int i=0;i<len;i++) {
            this.AF_EP[i]= Name[i];
            this.AF_EPV[i] = Values[i];   
        }
        }
    }
}
