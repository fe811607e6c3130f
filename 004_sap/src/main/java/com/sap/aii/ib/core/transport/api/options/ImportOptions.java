package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.util.Map;

/**
 * Options for cross import on the target system.
 * 
 */
public class ImportOptions extends ACommonTpOptions {

  protected static final long serialVersionUID = 42L;

  /** Key for force mode option. */
  private static final String FORCE_MODE_KEY = "forceMode";

  /** Key for auto integrate option. */
  private static final String AUTO_INTEGRATE = "autoIntegrate";

  /** Key for transport ID option. */
  private static final String TRANSPORT_ID = "transportId";

  /** Key for automatic cl submission option. */
  private static final String AUTO_CL_SUBMIT_KEY = "autoSubmitCl";

  /** Key for sp number option. */
  private static final String SP_NUMBER = "spNumber";

  /** Key for import file option. */
  private static final String IMPORT_FILE_KEY = "importFile";

  /** key for client import indicator */
  private static final String CLIENT_IMPORT = "clientImport";

  /** Key for import file suffix option */
  private static final String IMPORT_FILE_SUFFIX = "fileSuffix";

  /**
   * Key for flag which indicates whether imported objects should overwrite
   * those on the landscape.
   */
  private static final String OVERWRITE_IMPORT_KEY = "overwriteMode";

  /** key for directory iflow mode flag */
  private static final String DIR_IFLOW_MODE = "dirIflowMode";

  /** key for directory service mapping */
  private static final String DIR_SERVICE_MAPPING = "dirServiceMapping";

  /** Key for indicator of reversible relocation capability. */
  private static final String REVERSIBLE_RELOC_KEY = "reversibleReloc";

  /** Key for indicator of object relocation in an active changelist. */
  private static final String ACT_RELOC_CL_KEY = "activateRelocCL";

  /**
   * For internal use only: Used to transfer preview results to the import
   * process.
   */
  private Map<IGUID, Boolean> previewResult;

  /** Key for transport request ID option. */
  private static final String TRANSPORT_REQ_ID = "transportRequestId";

  /** Key for enabling the CTS support during the import process. */
  private static final String IS_CTS_ENABLED_KEY = "ctsImport";

  /** Key for the changelist id used by a directory CTS import. */
  private static final String DIR_CTS_IMPORT_CL = "dirCtsImportCl";

  /** Default value for attribute reversibleReloc. */
  private static final boolean REVERSIBLE_RELOC = false;

  /** Default value for attribute activateRelocCL. */
  private static final boolean ACT_RELOC_CL = false;

  /** Default value for CTS import mode. */
  private static final boolean IS_CTS_ENABLED = false;

  /**
   * Default constructor: Initializes the attributes with default values
   */
  public ImportOptions() {
    // Defaults: force mode off, auto integration on, client import off, overwrite on. Every other
    // key stays absent until a setter stores it.
    put(FORCE_MODE_KEY, Boolean.valueOf("false"));
    put(AUTO_INTEGRATE, Boolean.valueOf("true"));
    put(CLIENT_IMPORT, Boolean.valueOf("false"));
    put(OVERWRITE_IMPORT_KEY, Boolean.valueOf("true"));
  }

  /**
   * Constructor
   * 
   * @param settings
   *          Options in the form of generic parameters
   */
  public ImportOptions(Map<String, Object> settings) {
    // Entries from settings are kept as given; only force mode, auto integration and overwrite are
    // filled in when absent. Client import is not defaulted here, but isClientImport still reads
    // false when it is missing.
    super(settings);
    if (!containsKey(FORCE_MODE_KEY)) {
      put(FORCE_MODE_KEY, Boolean.valueOf("false"));
    }
    if (!containsKey(AUTO_INTEGRATE)) {
      put(AUTO_INTEGRATE, Boolean.valueOf("true"));
    }
    if (!containsKey(OVERWRITE_IMPORT_KEY)) {
      put(OVERWRITE_IMPORT_KEY, Boolean.valueOf("true"));
    }
  }

  /**
   * Sets the force mode on or off. If the force mode is 'true', the transport
   * object will always be imported. Otherwise the import will behave in the
   * same way like a normal version check. The default value of this attribute
   * is false.
   * 
   * @param forceMode
   *          Must be set to true, if the force mode should be enabled.
   */
  public void setForceMode(boolean forceMode) {
    put(FORCE_MODE_KEY, Boolean.valueOf(forceMode ? "true" : "false"));
  }

  /**
   * @return The current setting of the force mode.
   */
  public boolean getForceMode() {
    // A missing key reads as false. A stored value that is not a Boolean throws ClassCastException
    // here, which can happen when the map came in through the settings constructor.
    return containsKey(FORCE_MODE_KEY) && ((Boolean) get(FORCE_MODE_KEY)).booleanValue();
  }

  /**
   * Specifies whether an automatic integration of the transport object into the
   * landscape cache should be performed. Automatic integration is usually
   * 'true'. Setting this parameter to 'false' allows to execute all actions
   * up to the integration step and enables a subsequent manual integration.
   * 
   * @param autoIntegrate
   *          Activate or deactivate automatic integration.
   */
  public void setAutoIntegrate(boolean autoIntegrate) {
    put(AUTO_INTEGRATE, Boolean.valueOf(autoIntegrate ? "true" : "false"));
  }

  /**
   * @return true if automatic integration is enabled. Otherwise it must be done
   *         manually.
   */
  public boolean getDoAutoIntegrate() {
    // This reads false if the key was never stored. Both constructors store true, so that only
    // happens if the key is removed later.
    return containsKey(AUTO_INTEGRATE) && ((Boolean) get(AUTO_INTEGRATE)).booleanValue();
  }

  /**
   * Sets the transport ID in case of a manual integration, i.e. if automatic
   * integration is to be performed after creating the landscape cache or
   * after an import with a different automatic integration setting (maybe in
   * an earlier step).
   * 
   * @param transportId
   *          ID of a previously created transport object.
   */
  public void setTransportId(IGUID transportId) {
    // A null ID is ignored, so a transport ID that was set once cannot be cleared through this
    // setter.
    if (transportId != null) {
      put(TRANSPORT_ID, transportId);
    }
  }

  /**
   * @return The current transport ID setting. For internal use only.
   */
  public IGUID getTransportId() {
    // Returns null when no transport ID was ever set.
    IGUID transportId = null;
    Object transportGuid = get(TRANSPORT_ID);
    if (transportGuid != null) {
      transportId = (IGUID) transportGuid;
    }
    return transportId;
  }

  /**
   * Specifies whether imported change lists are to be submitted automatically.
   * 
   * @param autoSubmitCl
   *          Automatic submission of imported change lists if set to 'true',
   *          manual submission if set to 'false'
   */
  public void setAutoSubmitCl(boolean autoSubmitCl) {
    put(AUTO_CL_SUBMIT_KEY, Boolean.valueOf(autoSubmitCl ? "true" : "false"));
  }

  /**
   * 
   * @return true if automatic submission is enabled. Otherwise imported change
   *         lists must be submitted manually.
   */
  public boolean getAutoSubmitCl() {
    return containsKey(AUTO_CL_SUBMIT_KEY) && ((Boolean) get(AUTO_CL_SUBMIT_KEY)).booleanValue();
  }

  /**
   * Specifies whether iflows shall be transported in the directory format
   * 
   * @param iflowMode
   *          Must be set to true, if iflows shall be transported in the
   *          directory format
   */
  public void setDirectoryIFlowMode(boolean iflowMode) {
    put(DIR_IFLOW_MODE, Boolean.valueOf(iflowMode ? "true" : "false"));
  }

  /**
   * 
   * @return true if iflows are transported in the directory format
   */
  public boolean getDirectoryIFlowMode() {
    return containsKey(DIR_IFLOW_MODE) && ((Boolean) get(DIR_IFLOW_MODE)).booleanValue();
  }

  /**
   * If configuration objects of type service interface have been transported,
   * this method specifies the mapping between local system alias names and the
   * system alias names defined in the directory transport objects.
   * 
   * @param serviceMapping
   *          bijective map between local system alias names and the system
   *          alias names that are used in the directory transport objects. The
   *          key values are supposed to be local system alias names, while the
   *          map value represents the name of the system alias used in the
   *          export environment.
   */
  public void setDirectoryServiceMapping(Map<String, String> serviceMapping) {
    put(DIR_SERVICE_MAPPING, serviceMapping);
  }

  /**
   * 
   * @return the directory service mapping
   */
  public Map<String, String> getDirectoryServiceMapping() {
    // This is an unchecked cast. The map is returned as stored, so changes made through it show up
    // in these options, and null is returned when none was set.
    return (Map<String, String>) get(DIR_SERVICE_MAPPING);
  }

  /**
   * @return The sp number of the import file.
   */
  public int getSpNumber() {
    // -1 means no sp number was set. A stored value that is not an Integer throws
    // ClassCastException.
    if (containsKey(SP_NUMBER)) {
      return ((Integer) get(SP_NUMBER)).intValue();
    }
    return -1;
  }

  /**
   * Sets the sp number.
   * 
   * @param spNumber
   *          The sp number of the import file.
   */
  public void setSpNumber(int spNumber) {
    put(SP_NUMBER, Integer.valueOf(spNumber));
  }

  /**
   * @param importFile
   *          The contents of the import file.
   */
  public void setImportFile(byte[] importFile) {
    // The array is wrapped in a blob with the type label "any"; this setter never validates the
    // contents.
    AIIBlob memBlob = BlobServices.getBlobFromArray(importFile, "any");
    put(IMPORT_FILE_KEY, memBlob);
  }

  /**
   * @return The contents of the import file.
   * @throws ResourceException
   *           If an error occurs.
   */
  public InputStream getImportFile() throws ResourceException {
    // Returns null when no import file was set, so callers must check before reading.
    InputStream is = null;
    if (containsKey(IMPORT_FILE_KEY)) {
      AIIBlob blob = (AIIBlob) get(IMPORT_FILE_KEY);
      is = blob.getBinaryStream();
    }
    return is;
  }

  /**
   * 
   * @return int length of blob containing the import file.
   * @exception ResourceException
   *              If an error occurs.
   */
  public int getLengthOfImportFile() throws ResourceException {
    // -1 means no import file was set; 0 means an empty file was set.
    int i = -1;

    if (containsKey(IMPORT_FILE_KEY)) {
      AIIBlob blob = (AIIBlob) get(IMPORT_FILE_KEY);
      i = blob.length();
    }
    return i;
  }

  /**
   * Sets the client import mode to true or false.
   * 
   * @param aValue
   *          Must be set to true, if the client import mode should be enabled.
   *          For internal use only. The default value of this attribute is
   *          false.
   */
  public void setClientImport(boolean aValue) {
    // The boolean is autoboxed to Boolean, which matches the cast in isClientImport.
    put(CLIENT_IMPORT, aValue);
  }

  /**
   * 
   * @return The current setting of the client import mode. For internal use
   *         only.
   */
  public boolean isClientImport() {
    return containsKey(CLIENT_IMPORT) && ((Boolean) get(CLIENT_IMPORT)).booleanValue();
  }

  /**
   * Sets the suffix of the file to be imported.
   * 
   * @param aSuffix
   *          The import file's extension.
   */
  public void setImportFileSuffix(String aSuffix) {
    put(IMPORT_FILE_SUFFIX, aSuffix);
  }

  /**
   * Gets the suffix of the file to be imported.
   * 
   * @return The import file's extension.
   */
  public String getImportFileSuffix() {
    // A missing suffix reads as an empty string, never null.
    String suffix = (String) get(IMPORT_FILE_SUFFIX);
    if (suffix == null) {
      suffix = "";
    }
    return suffix;
  }

  /**
   * Specifies whether imported objects may overwrite the objects on the systems
   * landscape. Overwriting is the default flag value. Setting the flag to
   * false, the import is not allowed, if objects with the same d-key exist on
   * the landscape.
   * 
   * @param overwriteImport
   *          Overwrite landscape objects if set to 'true', import is not
   *          allowed if set to 'false'
   */
  public void setOverwriteImport(boolean overwriteImport) {
    put(OVERWRITE_IMPORT_KEY, Boolean.valueOf(overwriteImport ? "true" : "false"));
  }

  /**
   * @return true if landscape objects are updated by the import in case of
   *         duplicate d-keys. Otherwise the import is not allowed in that case.
   */
  public boolean doOverwriteImport() {
    return containsKey(OVERWRITE_IMPORT_KEY) && ((Boolean) get(OVERWRITE_IMPORT_KEY)).booleanValue();
  }

  /**
   * Sets the flag to enable / disable the relocation of imported objects. With
   * this flag an activity is created so that it is possible to undo the
   * relocation of imported objects.
   * 
   * @param isRelocObjs
   *          Set 'true' to enable 'false' for disabling the creation of the
   *          activity.
   */
  public void setRelocateObjects(boolean isRelocObjs) {
    put(REVERSIBLE_RELOC_KEY, isRelocObjs ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * @return {@code true} if the import creates the activity for reversible
   *         relocation.
   */
  public boolean isReversibleReloc() {
    // The absence of the key is read as the class default, false. A stored false and a missing key
    // therefore look the same.
    if (containsKey(REVERSIBLE_RELOC_KEY)) {
      return ((Boolean) get(REVERSIBLE_RELOC_KEY)).booleanValue();
    }
    else {
      return REVERSIBLE_RELOC;
    }
  }

  /**
   * Sets the flag indicating if in case of a relocation of objects this takes
   * place in the active version of the change list.
   * 
   * @param isActRelocCL
   *          {@code true} if the relocation is to be performed in the active
   *          cl. If the flag is not set or set to <b>false</b>, a new
   *          change list will be created and activated.
   */

  public void setActivateRelocCL(boolean isActRelocCL) {
    put(ACT_RELOC_CL_KEY, isActRelocCL ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * @return {@code true} if the relocation is to be performed in the active cl.
   */
  public boolean isAutoActRelocCL() {
    // This falls back to the class default, false, which means a new change list is created for
    // the relocation.
    if (containsKey(ACT_RELOC_CL_KEY)) {
      return ((Boolean) get(ACT_RELOC_CL_KEY)).booleanValue();
    }
    else {
      return ACT_RELOC_CL;
    }
  }

  /**
   * @param result
   *          For internal use only. Can be used to transfer the preview result
   *          to the import operation if the same options are used.
   */
  public void setPreviewResult(Map<IGUID, Boolean> result) {
    // This value is a plain field and is not one of the map entries, so the settings-map
    // constructor does not carry it over.
    previewResult = result;
  }

  /**
   * @return The preview result.
   */
  public Map<IGUID, Boolean> getPreviewResult() {
    return previewResult;
  }

  /**
   * Sets the cts transport request id.
   * 
   * @param tpRequestId
   *          The id of the CTS transport request.
   */
  public void setCtsTpRequestId(String tpRequestId) {
    put(TRANSPORT_REQ_ID, tpRequestId);
  }

  /**
   * @return String cts transport request id.
   */
  public String getCtsTpRequestId() {
    // A missing request ID reads as an empty string, never null.
    String tpRequestId = (String) get(TRANSPORT_REQ_ID);
    if (tpRequestId == null) {
      tpRequestId = "";
    }
    return tpRequestId;
  }

  /**
   * Sets the CTS import mode to true or false.
   * 
   * @param isCtsImport
   *          Must be set to true, if the CTS import mode should be enabled. The
   *          default value of this attribute is false.
   */
  public void setCtsImport(boolean isCtsImport) {
    put(IS_CTS_ENABLED_KEY, isCtsImport ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * @return The current setting of the CTS import mode.
   */
  public boolean isCtsImport() {
    // CTS import is off unless it is explicitly set.
    if (containsKey(IS_CTS_ENABLED_KEY)) {
      return ((Boolean) get(IS_CTS_ENABLED_KEY)).booleanValue();
    }
    else {
      return IS_CTS_ENABLED;
    }
  }

  /**
   * Directory version only: Specifies the change list id that should be used
   * for importing a transport during the CTS+ version handling.
   * 
   * @param changelistId
   *          The IGUID of the changelist to be used during the import.
   */
  public void setDirCtsImportCl(IGUID changelistId) {
    // A null changelist ID is ignored, so an ID that was set once cannot be cleared through this
    // setter.
    if (changelistId != null) {
      put(DIR_CTS_IMPORT_CL, changelistId);
    }
  }

  /**
   * Directory version only: Retrieves the changelist id that should be used
   * during the import operation.
   * 
   * @return The changelist id that should be used during the import operation,
   *         {@code null} otherwise.
   */

  public IGUID getDirCtsImportCl() {
    IGUID changelistId = null;
    Object changelistGuid = get(DIR_CTS_IMPORT_CL);
    if (changelistGuid != null) {
      changelistId = (IGUID) changelistGuid;
    }
    return changelistId;
  }
}
