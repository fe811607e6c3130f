/*
 * Collects string codes for message direction, engine type, service type, party and service
 * naming, and extractor type as constants, so any class that implements this interface can use
 * them unqualified.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public interface ContainerConstants {
    
    
    // ========================================================
    // Message Direction
    // ========================================================
    public static final String DIRECTION_OUTBOUND   = "O";
    public static final String DIRECTION_INBOUND    = "I";
    
    // ========================================================
    // SAP Netweaver Engine Type 
    // ========================================================
    public static final String ENGINETYPE_INTEGRATION_SERVER = "IS";
    /**
     * This is a full name, unlike the two-letter engine type codes around it.
     */
    public static final String ENGINENAME_INTEGRATION_SERVER = "IntegrationServer";
    public static final String ENGINETYPE_ADAPTER_ENGINE = "AE";
    public static final String ENGINETYPE_CENTRAL_ADAPTER_ENGINE = "CA";
    
    // ========================================================
    // Service Types
    // ========================================================
    public static final String SERVICE_TYPE_BSYSTEM = "BS";
    public static final String SERVICE_TYPE_PROCESS = "BP";
    public static final String SERVICE_TYPE_SERVICE = "SR";
    
    
    // ========================================================
    // Naming Conventions
    // ========================================================
    public static final String XI_PARTY_AGENDY  = "http://sap.com/xi/XI";     
    public static final String XI_PARTY_SCHEMA  = "XIParty";
    
    public static final String XI_SERVICE_SCHEMA = "XIService";
    
    /**
     * Kept as text with its leading zero. Compare it as a string, because parsing it as a number
     * would drop the zero.
     */
    public static final String DUNS_AGENCY = "016"; 
    public static final String DUNS_SCHEMA = "DUNS"; 
    
    public static final String EMPTY_PARTY = "";
    
    
    // =======================================================
    // Extractor Types
    // =======================================================
    
    /** Extractor type Xpath for non-XI (external) Messages */
    public static final String EXTRTYPE_XP         = "XP";
    /** Extractor type Context */
    public static final String EXTRTYPE_CO         = "CO";
    /** Extractor type Context on Channel exist */
    public static final String EXTRTYPE_COTEC      = "CT";
    /** Extractor type Key Mapping */
    public static final String EXTRTYPE_KO         = "KO";
    /** Extractor type XI-Adapter context  */
    public static final String EXTRTYPE_CE         = "CE";
    /** Extractor type Header */    
    public static final String EXTRTYPE_HEADER     = "HE";     
    /**
     * Extractor.getConcatenatedName handles only XP, CO, CT, HE and KO. XP and KO return the
     * value. CO, CT and HE join namespace, name and value with " | ": for example namespace
     * "urn:x", name "n" and value "v" give "urn:x | n | v". CE, XB, RO and an unset type fall
     * through to the final return.
     */
    public static final String EXTRTYPE_XB         = "XB";
    public static final String EXTRTYPE_RO         = "RO";

}
