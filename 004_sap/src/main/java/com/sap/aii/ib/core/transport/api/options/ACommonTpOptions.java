package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * Base class for <code>ImportOptions</code> and <code>ExportOptions</code>, which are commonly used by CMS
 * Transports and Verification Tests.
 */
public abstract class ACommonTpOptions extends ATransportOptions {

    /**
     * Options are stored as map entries under the string keys below; renaming a key breaks maps
     * built by older callers or passed in through the Map constructor.
     */
    protected static final long serialVersionUID = 42L;
    private static final String DEBUG_TEST_MODE = "dbgTestMode";
    private static final String IS_MIGRATION_MODE_KEY = "isMigrationMode";
    private static final String CONTAINED_VERSIONSETS = "containedVersionsets";
    private static final String IS_EXTERNAL_TRANSPORT_KEY = "isExternalTp";
    private static final String TRANSPORT_SWCV_DEFINITION = "importSwcvDef";
    private static final String IS_VERIFICATION_TEST_KEY = "isVeriTest";
    private static final String IS_CMS_TP_KEY = "isCmsTransport";
    private static final String IS_CTS_TP_KEY = "isCtsTransport";
    private static final String CTS_TRANSPORT_REQUEST_KEY = "ctsTpRequest";
    private static final String SSO_TICKET_KEY = "ssoTicket";
    private static final String DOUBLE_FORMAT_DOWNTRANSPORT_KEY = "containsDoubleFormat";

    private static final boolean IS_CMS_EXPORT_DEFAULT = false;
    private static final boolean IS_CTS_EXPORT_DEFAULT = false;
    private static final boolean DOUBLE_FORMAT_DOWNTRANSPORT_DEFAULT = false;
    
    /**
     * Key of the system copy option.
     */
    public static final String IS_SYSTEM_COPY_KEY = "systemCopy";

    /**
     * Constructor for <code>ACommonTpOptions</code>.<br>
     */
    public ACommonTpOptions() {
        super();
        // Seeds the debug flag so getDebugMode never reads a missing key on a fresh instance.
        put(DEBUG_TEST_MODE, Boolean.valueOf("false"));
    }


    /**
     * Intializes dbgTestMode for incoming <code>paramMap</code>.<br/>
     * 
     * @param paramMap
     */
    protected ACommonTpOptions(Map<String, Object> paramMap) {
        super(paramMap);
        // Keeps a caller-supplied debug value and only fills the default when the map lacks it.
        if (!this.containsKey(DEBUG_TEST_MODE)) {
            put(DEBUG_TEST_MODE, Boolean.valueOf("false"));
        }
    }


    /**
     * Returns whether the debug mode is active or not.
     * 
     * @return True, if the debug mode is active.
     */
    public boolean getDebugMode() {
        // The containsKey guard covers absent keys, but a key present with a null value would
        // throw on unboxing; the same holds for the other Boolean getters here.
        return this.containsKey(DEBUG_TEST_MODE) && (Boolean) get(DEBUG_TEST_MODE);
    }


    /**
     * Set debug-mode.
     * 
     * @param paramBool "true" for debug mode
     */
    public void setDebugMode(boolean paramBool) {
        put(DEBUG_TEST_MODE, paramBool ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Set whether migration shall be done just forced international naming(applicable only for Import).
     * or not (applicable only for Export) or not (default Export)
     * 
     * @param isMigrationExport <code>true</code> if migration shall be exported.
     */
    public void setMigrationExport(boolean isMigrationExport) {
        this.put(IS_MIGRATION_MODE_KEY, isMigrationExport ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns if migration mode is active (i.e. only forced international naming shall be performed, applicable only for CMS Import) or not (applicable only for CMS Export)
     * 
     * @return <code>true</code> if migration mode is active.
     */
    public boolean isMigrationMode() {
        return this.containsKey(IS_MIGRATION_MODE_KEY) && ((Boolean) this.get(IS_MIGRATION_MODE_KEY)).booleanValue();
    }


    /**
     * Returns list of <code>Versionset</code> contained in transports
     * 
     * @return list of <code>Versionset</code> contained in transports
     */
    public IGUID[] getContainedVs() {
        // Returns null when no version sets were set; the array is stored and returned as given,
        // so changes by the caller show through.
        return (IGUID[]) this.get(CONTAINED_VERSIONSETS);
    }


    /**
     * returns <code>true</code> if Transport SWCV Definition shall also be transported
     * 
     * @return <code>true</code> if SWCV Definition shall also be transported
     */
    public boolean getTransportSwcvDefinition() {
        // Like the other flags this one defaults to false when the key is absent, so only an
        // explicit true switches it on.
        return this.containsKey(TRANSPORT_SWCV_DEFINITION) && (Boolean) this.get(TRANSPORT_SWCV_DEFINITION);
    }


    /**
     * Set the contained versionset ids.
     */
    public void setContainedVs(IGUID[] paramGuids) {
        // A null argument is ignored rather than clearing a previously set array.
        if (paramGuids != null)
            put(CONTAINED_VERSIONSETS, paramGuids);
    }


    /**
     * Set whether no software component version definitions shall be transported (default) or the definitions of the yet not existing software component version shall also be transported.<br>
     * Applicable only for <b>Import</b> of Software Component Versions.<br>
     * 
     * @param paramFlag <code>true</code> if SWCV Definition shall also be transported; <b>false</b> otherwise (default)
     */
    public void setTransportSwcvDefinition(boolean paramFlag) {
        this.put(TRANSPORT_SWCV_DEFINITION, paramFlag ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Stored under the public IS_SYSTEM_COPY_KEY, so callers may also set it directly in a
     * parameter map.
     */
    public void setSystemCopy(boolean isSystemCopy) {
        this.put(IS_SYSTEM_COPY_KEY, isSystemCopy ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Set whether this is a transport for external systems.
     * 
     * @param paramBool <code>true</code> if it is an external transport.
     */
    public void setExternalTransport(boolean paramBool) {
        this.put(IS_EXTERNAL_TRANSPORT_KEY, paramBool ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether the system copy option is active or not.
     * 
     * @return True, if the system copy option is active.
     */
    public boolean isSystemCopy() {
        return this.containsKey(IS_SYSTEM_COPY_KEY) && (Boolean) this.get(IS_SYSTEM_COPY_KEY);
    }


    /**
     * @return <code>true</code> if transport is an external transport.
     */
    public boolean isExternalTransport() {
        return this.containsKey(IS_EXTERNAL_TRANSPORT_KEY) && (Boolean) this.get(IS_EXTERNAL_TRANSPORT_KEY);
    }


    /**
     * Returns <code>true</code> if Verification Test shall be performed without consolidation consistency check in DEBUG
     * mode.<br>
     * Applicable only for <b>Import</b> of Software Component Versions.<br>
     * 
     * @return <code>true</code> if Verification Test shall be performed without consolidation consistency check in DEBUG mode
     */
    public boolean isVerificationTest() {
        // Read as false when unset; the flag is only meaningful together with debug mode.
        return containsKey(IS_VERIFICATION_TEST_KEY) && ((Boolean) get(IS_VERIFICATION_TEST_KEY)).booleanValue();
    }


    /**
     * Set whether Verification Test shall be performed without consolidation consistency check in DEBUG mode (DebugMode
     * must be true for this option).
     * Applicable only for <b>Import</b> of Software Component Versions.<br>
     * 
     * @param paramFlag <code>true</code> for consolidation check.
     */
    public void setVerificationTest(boolean paramFlag) {
        // Boolean.valueOf on "true"/"false" gives the same cached instances as Boolean.TRUE/FALSE.
        this.put(IS_VERIFICATION_TEST_KEY, Boolean.valueOf(paramFlag ? "true" : "false"));

    }


    /**
     * Set the flag if this a CMS transport.
     * 
     * @param isCmsTransport
     */
    public void setCmsTransport(boolean isCmsTransport) {
        this.put(IS_CMS_TP_KEY, isCmsTransport ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether this a CMS transport or not.
     * 
     * @return <code>true</code> if this a CMS transport
     */
    public boolean isCmsTransport() {
        // Falls back to false when the key is absent; CTS and double-format flags follow the same
        // pattern.
        if (this.containsKey(IS_CMS_TP_KEY)) {
            return ((Boolean) this.get(IS_CMS_TP_KEY)).booleanValue();
        }
        return IS_CMS_EXPORT_DEFAULT;
    }
    /**
     * Set the flag if this a CTS transport.
     * 
     * @param isCtsTransport
     */
    public void setCtsTransport(boolean isCtsTransport) {
        this.put(IS_CTS_TP_KEY, isCtsTransport ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether this a CTS transport or not.
     * 
     * @return <code>true</code> if this a CTS transport
     */
    public boolean isCtsTransport() {
        if (this.containsKey(IS_CTS_TP_KEY)) {
            return ((Boolean) this.get(IS_CTS_TP_KEY)).booleanValue();
        }
        return IS_CTS_EXPORT_DEFAULT;
    }
    /**
     * Returns whether otr user has specified double format correction. 
     * 
     * @return <code>true</code> if double format correction is specified
     */
    public boolean isDoubleFormatTransport() {
        if (this.containsKey(DOUBLE_FORMAT_DOWNTRANSPORT_KEY)) {
            return ((Boolean) this.get(DOUBLE_FORMAT_DOWNTRANSPORT_KEY)).booleanValue();
        }
        return DOUBLE_FORMAT_DOWNTRANSPORT_DEFAULT;
    }

    /**
     * Sets whether otr user has specified double format correction.  
     *   
     * @param isDoubleFormatTransport
     */
    public void setDoubleFormatTransport(boolean isDoubleFormatTransport) {
        this.put(DOUBLE_FORMAT_DOWNTRANSPORT_KEY, isDoubleFormatTransport ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the CtsTransportRequest instance, which need be filled with appropriate data before sent to the CTS backend.
     * 
     * @return <code>CtsTransportRequest</code> for the current user
     */
    @Override
    public CtsTransportRequest getCtsTransportRequest() {
        // Returns null until setCtsTransportRequest has stored a request; it reads the same key as
        // the superclass method.
        return (CtsTransportRequest) this.get(CTS_TRANSPORT_REQUEST_KEY);
    }

    /**
     * Set the SSO logon ticket
     * @param ssoLogonTicket
     */
    public void setSsoLogonTicket(String ssoLogonTicket) {
        // The ticket is kept in the map like every other option, so it travels wherever the
        // options map is copied or serialized.
        this.put(SSO_TICKET_KEY, ssoLogonTicket);
    }
    
    /**
     * Get the SSO logon ticket
     * @return logon Ticket
     */
    public String getSsoLogonTicket() {
        return (String)this.get(SSO_TICKET_KEY);
    }
}
