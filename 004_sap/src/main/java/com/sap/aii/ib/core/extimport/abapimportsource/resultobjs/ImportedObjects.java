package com.sap.aii.ib.core.extimport.abapimportsource.resultobjs;

import java.io.Serializable;
import java.util.HashMap;

public class ImportedObjects implements Serializable {
    
    private static final long serialVersionUID = 420L;
    
	/**
	 * HashMap containing RFC name to WSDL.
	 */
    private HashMap rfcs = new HashMap();
	/**
	 * HashMap containing IDOC name to WSDL.
	 */
    private HashMap idocs = new HashMap();   
    
    /**
     * Keeps the given maps as they are, without copying, and the getters return them directly, so
     * changes made by a caller show through.
     */
    public ImportedObjects(HashMap rfcs, HashMap idocs) {
        this.rfcs = rfcs;
        this.idocs = idocs;
    }
    
	/**
	 * Getter for RFC WSDL cache 
	 */
    public HashMap getRfcs() {
        return rfcs;    
    }
    
	/**
	 * Getter for IDOC WSDL cache 
	 */
    public HashMap getIdocs() {
        return idocs;
    }
 }
