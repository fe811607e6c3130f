package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.transport.api.constants.VersionsetType;

import java.util.Map;

/**
 * Export options layered on the common transport options; keys here are separate from those in
 * CrossTpOptions even where the names match.
 */
public class ExportOptions extends ACommonTpOptions {

    protected static final long serialVersionUID = 42L;
    private static final String ANONYMIZE_KEY = "anonymize";
    private static final String TRIGGER_CMS_EXPORT_KEY = "useCms";
    private static final String TRIGGER_CTS_EXPORT_KEY = "useCts";
    /**
     * Same key string as in CrossTpOptions, so a map passed between the two option types carries
     * this setting across.
     */
    private static final String CONSIDER_DELETED_OBJECTS_KEY = "considerDelObjs";
    private static final String IS_DELTA_EXPORT_KEY = "isDeltaExport";
    private static final String LANGUAGES_SETTINGS_KEY = "tpLanguages";
    private static final String IS_LANGUAGE_TP_KEY = "isLangExport";
    private static final String VS_EXPORT_NAME_KEY = "vSExportName";
    private static final String VS_EXPORT_DESCRIPTION_KEY = "vSExportDescr";
    private static final String VERSIONSET_TYP_KEY = "versionsetType";
    private static final String TRIGGER_EXPORT_VIA_XI_KEY = "triggerdExportViaXi";
    private static final String RECURSIVE_EXPORT_KEY = "recursiveExport";
    private static final String RETURN_EXPORT_FILE_TO_CLIENT_KEY = "returnExportFile2Client";
    private static final String ADD_NAMESPACE_DEFINITION = "addNamespaceDefinition";
    private static final String CHECK_CONSISTENT_EXPORT_KEY = "checkForConsistentExport";
    private static final String IS_PIECELIST_EXPORT = "isPiecelistExport";
    private static final String IS_IFLOW_EXPORT = "isDirectoryIntegrationFlowExport";
    private static final String TRANSPORT_SOFTWARE_TYPE = "softwareType";
    private static final String PATCH_NUMBER = "patchNumber";

    /**
     * Returned when no versionset type is stored.
     */
    private static final VersionsetType VERSIONSET_TYPE_DEFAULT = VersionsetType.PROPAGATIONSET_TYPE;
    private static final boolean TRIGGER_CMS_DEFAULT = false;
    private static final boolean TRIGGER_CTS_DEFAULT = false;
    private static final boolean CONSIDER_DELETED_OBJECTS_DEFAULT = true;
    private static final boolean TRIGGER_EXPORT_VIA_XI_KEY_DEFAULT = false;
    private static final boolean CHECK_CONSISTENT_EXPORT_DEFAULT = true;

    /**
     * Constructor for <code>ExportOptions</code>.<br>
     * 
     */
    public ExportOptions() {
        super();
    }


    /**
     * Use the content of the incoming <code>paramMap</code> for further transport handling.<br/>
     * 
     * @param paramMap <code>Map</code> containing necessary parameters of the export options
     */
    public ExportOptions(Map<String, Object> paramMap) {
        super(paramMap);
    }

    /**
     * to set this shows as anonymized.
     * 
     * @param paramBool boolean
     */
    public void setAnonymize(boolean paramBool) {
        this.put(ANONYMIZE_KEY, paramBool ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Setter method for vs name.
     * 
     * @param vsName versionset name
     */
    public void setVsName(String vsName) {
        // A null name removes the entry, so getVsName then returns null again.
        if (vsName != null) {
            this.put(VS_EXPORT_NAME_KEY, vsName);
        } else {
            this.remove(VS_EXPORT_NAME_KEY);
        }
    }


    /**
     * Setter method for vs description.
     * 
     * @param vsDescr versionset description
     */
    public void setVsDescr(String vsDescr) {
        if (vsDescr != null) {
            this.put(VS_EXPORT_DESCRIPTION_KEY, vsDescr);
        } else {
            this.remove(VS_EXPORT_DESCRIPTION_KEY);
        }
    }


    /**
     * Setter method for versionset type which is applicable only for <b>CMS</b> transport.<br>
     * 
     * @param p_VersionsetType
     */
    public void setVersionsetType(VersionsetType p_VersionsetType) {
        if (p_VersionsetType == null) {
            this.remove(VERSIONSET_TYP_KEY);
        } else {
            // Stored as the type's string form and parsed back via getByName in the getter; both
            // must stay in step.
            this.put(VERSIONSET_TYP_KEY, p_VersionsetType.toString());
        }
    }

    /**
     * Getter method for versionset type which is applicable only for <b>CMS</b> transport.<br>
     * @return the versionset type
     */
    public VersionsetType getVersionsetType() {
        if (this.containsKey(VERSIONSET_TYP_KEY)) {
            // getByName decides the result for unknown strings; the default is only used when the
            // key is absent.
            return VersionsetType.getByName((String) this.get(VERSIONSET_TYP_KEY));
        }
        
        return VERSIONSET_TYPE_DEFAULT;
    }
    
    /**
     * Getter method for vs name.
     * 
     * @return versionset name
     */
    public String getVsName() {
        if (this.containsKey(VS_EXPORT_NAME_KEY)) {
            return (String) this.get(VS_EXPORT_NAME_KEY);
        }
        
        return null;
    }

    /**
     * Getter method for vs description.
     * 
     * @return versionset description
     */
    public String getVsDescr() {
        if (this.containsKey(VS_EXPORT_DESCRIPTION_KEY)) {
            return (String) this.get(VS_EXPORT_DESCRIPTION_KEY);
        }
        return null;
    }

    /**
     * Returns whether the export shall be anonymized.
     */
    public boolean getAnonymize() {
        if (this.containsKey(ANONYMIZE_KEY)) {
            // An absent key reads as false.
            return (Boolean) this.get(ANONYMIZE_KEY);
        }
        return false;
    }
    
/**
     * Setter method for triggerCmsExport param
     * @param p_triggerCmsExport
     */
    public void setTriggerCmsExport(boolean p_triggerCmsExport) {
        this.put(TRIGGER_CMS_EXPORT_KEY, (p_triggerCmsExport) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Getter method for triggerCmsExport param
     * @return triggerCmsExport
     */
    public boolean getTriggerCmsExport() {
        if (this.containsKey(TRIGGER_CMS_EXPORT_KEY)) {
            return ((Boolean) this.get(TRIGGER_CMS_EXPORT_KEY)).booleanValue();
        }
        return TRIGGER_CMS_DEFAULT;
    }


    /**
     * Getter method triggerExportViaXI.
     * 
     * @return if export shall be triggerd via xi or not.
     */
    public boolean getTriggerExportViaXI() {
        if (this.containsKey(TRIGGER_EXPORT_VIA_XI_KEY)) {
            return ((Boolean) this.get(TRIGGER_EXPORT_VIA_XI_KEY)).booleanValue();
        }
        return TRIGGER_EXPORT_VIA_XI_KEY_DEFAULT;
    }
    
    /**
     * Setter method triggerExportViaXI.
     * 
     */
    public void setTriggerXiExport(boolean p_TiggerXiExport) {
        this.put(TRIGGER_EXPORT_VIA_XI_KEY, (p_TiggerXiExport) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Setter method considerDelObjs
     * 
     * @param p_considerDelObjs
     */
    public void setConsiderDelObjs(boolean p_considerDelObjs) {
        this.put(CONSIDER_DELETED_OBJECTS_KEY, (p_considerDelObjs) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether deleted objects shall be considered.
     * 
     * @return <code>true</code> if deleted objects shall be considered.
     */
    public boolean getConsiderDelObjs() {
        if (this.containsKey(CONSIDER_DELETED_OBJECTS_KEY)) {
            return ((Boolean) this.get(CONSIDER_DELETED_OBJECTS_KEY)).booleanValue();
        }
        // Deleted objects are considered by default.
        return CONSIDER_DELETED_OBJECTS_DEFAULT;
    }


    /**
     * Sets if deltaExport is selected.
     * 
     * @param paramDeltaExport
     */
    public void setDeltaExport(boolean paramDeltaExport) {
        this.put(IS_DELTA_EXPORT_KEY, paramDeltaExport ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * This Setter-method set the Language-Entries which has to be exported.
     * 
     * @param p_langSettings
     */
    public void setLanguageSettings(LanguageSettings p_langSettings) {
        this.put(LANGUAGES_SETTINGS_KEY, p_langSettings);
    }


    /**
     * Sets whether the current export is a language transport.
     * 
     * @param p_isLanguageTp Languagetransport
     */
    public void setLanguageTransport(boolean p_isLanguageTp) {
        this.put(IS_LANGUAGE_TP_KEY, p_isLanguageTp ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns if the current transport is a delta-transport.
     * 
     * @return true - the current transport is a delta-transport false - not a delta-transport
     */
    public boolean isDeltaExport() {
        return this.containsKey(IS_DELTA_EXPORT_KEY) && (Boolean) this.get(IS_DELTA_EXPORT_KEY);
    }


    /**
     * Returns if the current transport is a language-transport.
     * 
     * @return true - the current transport is a language-transport false - not a language-transport
     */
    public boolean isLanguageTransport() {
        return this.containsKey(IS_LANGUAGE_TP_KEY) && (Boolean) this.get(IS_LANGUAGE_TP_KEY);
    }


    /**
     * Returns whether a recursive export shall be done.<br/>
     * This option is only applicable for Export.
     * 
     * @return <code>true</code> if the Export shall be recursive
     */
    public boolean doRecursiveExport() {
        return this.containsKey(RECURSIVE_EXPORT_KEY) && ((Boolean) this.get(RECURSIVE_EXPORT_KEY)).booleanValue();
    }


    /**
     * Setter method for recursiveExport param
     * 
     * @param doRecursiveExort
     */
    public void setRecursiveExport(boolean doRecursiveExort) {
        this.put(RECURSIVE_EXPORT_KEY, (doRecursiveExort) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether the export file shall be returned to the client.
     * 
     * @return <code>true</code> if the export file shall be returned to the client
     */
    public boolean doReturnExportFile2Client() {
        return this.containsKey(RETURN_EXPORT_FILE_TO_CLIENT_KEY) && ((Boolean) this.get(RETURN_EXPORT_FILE_TO_CLIENT_KEY)).booleanValue();
    }


    /**
     * Setter method for returnExportFile2Client param
     * 
     * @param returnExportFile2Client
     */
    public void setReturnExportFile2Client(boolean returnExportFile2Client) {
        this.put(RETURN_EXPORT_FILE_TO_CLIENT_KEY, (returnExportFile2Client) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * This Getter-method returns the Languagesettings of the current
     * Export which are responsible for the exported Language-Entries.
     * If the Method returns <code>null</code> the current export isn't
     * responsible to export Language-Data.
     * 
     * @return the language settings or <code>null</code>
     */
    public LanguageSettings getLanguageSettings() {
        LanguageSettings ls = null;
        // A null entry and a missing key both yield null, meaning no language data is exported.
        if (this.containsKey(LANGUAGES_SETTINGS_KEY) && this.get(LANGUAGES_SETTINGS_KEY) != null) {
            ls = (LanguageSettings) this.get(LANGUAGES_SETTINGS_KEY);
        }
        return ls;
    }


    /**
     * Method which contains the information, that the xmlnamespace - definition has to be added or not.<br>
     * If this value is set to <code>true</code> the xmlnamespace - definition will be added to the exported fragment otherwise
     * it will be not added<br>
     * <b>Default</b> for this value is <code>false</code>
     * 
     * @param p_addNamespaceDef add namespace definition
     */
    public void addNamespaceDefinition(boolean p_addNamespaceDef) {
        this.put(ADD_NAMESPACE_DEFINITION, p_addNamespaceDef ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * This method returns the value of the parameter which contains the information, that the export has to add the xmlnamespace
     * - definition to the exported
     * objects or not.
     * 
     * @return if namespace definition shall be included
     */
    public boolean getIncludeNamespaceDefinition() {
        // False unless explicitly set, matching the documented default.
        return this.containsKey(ADD_NAMESPACE_DEFINITION) && (Boolean) this.get(ADD_NAMESPACE_DEFINITION);
    }

    /**
     * Setter method for triggerCtsExport param
     * 
     * @param p_triggerCtsExport
     */
    public void setTriggerCtsExport(boolean p_triggerCtsExport) {
        this.put(TRIGGER_CTS_EXPORT_KEY, (p_triggerCtsExport) ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Getter method for triggerCtsExport param
     * 
     * @return triggerCtsExport
     */
    public boolean getTriggerCtsExport() {
        if (this.containsKey(TRIGGER_CTS_EXPORT_KEY)) {
            return ((Boolean) this.get(TRIGGER_CTS_EXPORT_KEY)).booleanValue();
        }
        return TRIGGER_CTS_DEFAULT;
    }

    /**
     * Setter method of CheckForConsistentExport option in the export options
     * @param p_CheckForConsistentExport whether to check for consistent export
     * 
     */
    public void setCheckForConsistentExport(boolean p_CheckForConsistentExport){
        this.put(CHECK_CONSISTENT_EXPORT_KEY, p_CheckForConsistentExport ? Boolean.TRUE: Boolean.FALSE) ;
    }
    
    /**
     * Returns whether a consistent export shall be done.<br/>
     * This option is only applicable for Export.
     * @return <code>true</code> if a consistent export shall be done (default: true)
     */
    public boolean doCheckForConsistentExport (){
        // Uses a null check instead of containsKey, so an explicit null entry falls back to the
        // default true instead of throwing.
        Object value = this.get(CHECK_CONSISTENT_EXPORT_KEY);
        if ( value != null){
            return ((Boolean)value).booleanValue();
        }
        return CHECK_CONSISTENT_EXPORT_DEFAULT;
    }
    
    /**
     * Local state variable to keep track of whether this object shall be included
     * fully or as delta transport.
     */
    private boolean isDeltaContent = false;

    /**
     * @param isDeltaContent
     */
    public void setDeltaContent(boolean isDeltaContent) {
        this.isDeltaContent = isDeltaContent;
    }

    /**
     * @return <code>true</code>, if the object shall be transported in delta mode
     */
    public boolean isDeltaContent() {
        return this.isDeltaContent;
    }  
    
    /**
     * Returns if the current transport is a Piecelist export.
     * 
     */
    public boolean isPiecelistExport() {
        return this.containsKey(IS_PIECELIST_EXPORT) && (Boolean) this.get(IS_PIECELIST_EXPORT);
    }

    /**
     * Sets if the current transport is a Piecelist export or not.
     * 
     */
    public void setPiecelistExport(boolean isPiecelistExport) {
        this.put(IS_PIECELIST_EXPORT, isPiecelistExport ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Set whether this is a transport for LSI Directory Configuration.<br/>
     * 
     * @param isIntegrationFlowExport <code>true</code> if it is an IFlow transport.
     */
    public void setDirectoryIntegrationFlowExport(boolean isIntegrationFlowExport) {
        final Boolean iflowExport = Boolean.valueOf(isIntegrationFlowExport);
        this.put(IS_IFLOW_EXPORT, iflowExport);
    }

    /**
     * @return <code>true</code> if transport is an transport for LSI Directory Configuration.
     */
    public boolean isDirectoryIntegrationFlowExport() {
        // A missing or null entry both read as false.
        final Boolean isIFlowExport = (Boolean) this.get(IS_IFLOW_EXPORT);
        if(isIFlowExport == null) {
            return false;
        }
        
        return isIFlowExport.booleanValue();
    }
    
    /**
     * Getter method for Software Type
     */
    public String getTransportSoftwareType(){
        if (this.containsKey(TRANSPORT_SOFTWARE_TYPE)) {
            return (String) this.get(TRANSPORT_SOFTWARE_TYPE);
        }
        return null;
    }
    
    
    /**
     * Setter method for Software Type
     */
    public void setTransportSoftwareType(String softwareType) {
        // Passing null stores a null entry; the getter then returns null as if unset.
        this.put(TRANSPORT_SOFTWARE_TYPE, softwareType);
    }
    
    
    /**
     * Getter method for SP/Patch number
     */
    public String getPatchNumber() {
        if (this.containsKey(PATCH_NUMBER)) {
            return (String) this.get(PATCH_NUMBER);
        }
        return null;
    }
    
    
    /**
     * Setter method for SP/Patch number
     */
    public void setPatchNumber(String patchNumber) {
        // As with the software type, null is stored rather than removed.
        this.put(PATCH_NUMBER, patchNumber);
    }
}
