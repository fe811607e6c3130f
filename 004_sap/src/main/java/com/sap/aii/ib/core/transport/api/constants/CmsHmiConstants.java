/*
 * Collects the names used with the CMS transport HMI service: the service and transport method
 * UriElements, string IDs of inner CMS and CTS methods, string keys of request parameters, test
 * switches, and the integer numbers used to compare server and client versions. Apart from the
 * service element and the version numbers, the fields are public static but not final, so a
 * reassignment anywhere changes the value every later reader sees.
 */
package com.sap.aii.ib.core.transport.api.constants;

import com.sap.aii.utilxi.hmi.api.UriElement;

/**
 * Static definitions of strings cms method names 
 * 
 */
public class CmsHmiConstants {

    /**
     *  HMI Service 
     */
    public final static UriElement CMS_HMI_TRANSPORT_SERVICE = UriElement.getInstanceFromUnicodeString("cmstransport");

 
    /**
     * method IDs
     */
    public static UriElement METHOD_ID_CMS_TRANSPORT = UriElement.getInstanceFromUnicodeString("transport");
    
    //general CMS Methods
    public static String METHOD_ID_SET_WORKSPACE = "setWorkspace" ;
    public static String METHOD_ID_GET_WORKSPACEID = "getWorkspace" ;
    
    public static String METHOD_ID_GET_PROPAGATION_REQUEST_ID = "getPropagationRequestID" ;
    public static String METHOD_ID_SET_PROPAGATION_REQUEST_ID = "setPropagationRequestID" ;
    /**
     * Field names and string values differ here: READ_VERSIONSET carries "exportPropagationList"
     * and READ_VERSIONSETS carries "exportPropagationLists", so matching must use the constant's
     * value, not its field name.
     */
    public static String METHOD_ID_READ_VERSIONSET = "exportPropagationList";
    public static String METHOD_ID_READ_VERSIONSETS = "exportPropagationLists";
    public static String METHOD_ID_READ_SUPPORT_PACKAGE = "createSupportPackage";
    public static String METHOD_ID_WRITE_VERSIONSET = "writeChangelistData";
    public static String METHOD_ID_WRITE_SUPPORT_PACKAGE = "writeSupportPackageData";
    public static String METHOD_ID_INTEGRATE_SUPPORT_PACKAGE = "integrateSupportPackage";
    public static String METHOD_ID_INTEGRATE_VERSIONSET = "integrateChangelist";
    public static String METHOD_ID_GET_NUMBER_OF_COLLISIONS = "getNumberOfCollisions";    
    public static String METHOD_ID_DEREGISTER_WORKSPACE = "deregisterWorkspace";    
    public static String METHOD_ID_GET_PENDING_VERSIONSETS = "getPendgingVersionsets";    
    public static String METHOD_ID_GET_SERVER_VERSION = "getServerVersion";    
  
    public static String METHOD_ID_MARK_VERSIONSETS_AS_EXPORTED = "markVersisonsetsAsExported";
    public static String METHOD_ID_DEFINE_SUPPORT_PACKAGE = "defineSupportPackage";
    public static String METHOD_ID_READ_EXISTING_SUPPORTPACKAGE = "readExistingSupportPackage";
    public static String METHOD_ID_EXPORT_SP_FS_SCA = "exportSpAsFsSca";
    //retrieve a caption for the software component version with the SWCV id passed as parameter
    public static String METHOD_ID_GET_SWCV_CAPTION = "getSwcvCaption";
    
    //general CTS Methods
    public static String METHOD_ID_ACTIVATE_CHANGELIST = "activateChangelist";
    /**
     * These IDs are grouped under the CTS comment above; their values are plain camel-case strings
     * like the CMS group.
     */
    public static String METHOD_ID_READ_NAMESPACE_OBJECTS = "readNameSpaceObjects";
    public static String METHOD_ID_READ_SINGLE_OBJECT = "readSingleObject";
    public static String METHOD_ID_UPDATE_DIR_CL = "updateDirCl";
    public static String METHOD_ID_GET_IMPORT_PARAMS = "getImportParams";
    public static String METHOD_ID_REVERT_PARTIAL_CL = "revertPartialCl";
    public static String METHOD_ID_IMPORT_CONFLICTS = "getImportConflicts";
 

    /**
     * Parameter IDs
     */
    public static String PARAM_TRANSPORT_REQUEST_ID = "tpRequestId" ;
    /**
     * Each parameter constant's string value is the key that is read or written, so changing a
     * value changes the key independently of the field name.
     */
    public static String PARAM_IS_CTS_IMPORT = "isCtsImport" ;
    public static String PARAM_DIR_IMPORT_CLID = "dirImportClId" ;
    public static String PARAM_CMS_READ_CHANGELIST = "cmsReadChangelist";
    
    //parameter denoting the inner method to be called
    public static String PARAM_TRANSPORT_METHOD = "innerMethod" ;

    /**
     * The single and list forms differ only by case and suffix ("clid" versus "clIds"), so
     * swapping the two constants produces a different key rather than an error.
     */
    public static String PARAM_VERSIONSET_ID =  "clid"; 
    public static String PARAM_VERSIONSET_IDS =  "clIds"; 
    public static String PARAM_SWCVID =  "swcvId"; 
    public static String PARAM_WRKSPID =  "wrkspId"; 
    public static String PARAM_PROPRQ_ID =  "propRqId"; 
    public static String PARAM_ANONYMIZE =  "anonymize"; 
    public static String PARAM_SP_LABEL =  "spLabel"; 
    
    public static String  PARAM_ISTREAM = "iStream";
    public static String  PARAM_CMSSERVER = "cmsServer";
    public static String  PARAM_CMSDOMAIN = "cmsDomain";
    public static String  PARAM_CMSTRACK = "cmsTrack";
    public static String  PARAM_LENGTH = "length";
    public static String  PARAM_SYSTEM_ROLE = "systemRole";
    public static String  PARAM_IS_FINAL_ASSEMBLY = "isFinalAssembly";
    public static String  PARAM_CLIENT_VERSION = "clientVersion";
    public static String  PARAM_IS_FORCE_MODE = "isForceMode";

    
    /**
     * "changelist" is a separate key from PARAM_VERSIONSET_ID's "clid" even though both name a
     * changelist.
     */
    public static String  PARAM_CHANGELIST_ID = "changelist";
    public static String  PARAM_NAMESPACE = "nameSpace";
    public static String  PARAM_OBJECT_ID = "objectId";
    public static String  PARAM_NAMESPACE_OID = "nameSpaceOID";
    public static String  PARAM_OBJECT_NAME = "objectName";
    public static String  PARAM_OBJECT_TYPE = "objectType";
    public static String  PARAM_PATCH_NUMBER = "patchNumber";
    
    public static String PARAM_SOFTWARETYPE = "softwareType";
    
    //test parameters
    public static String TEST_PARAM_FORCE_CMS_ENABLING = "forceCmsEnabling";
    public static String TEST_PARAM_CREATE_CHANGELIST = "createChangelist";
    /**
     * The value ends with a space, so a comparison only matches when the same trailing space is
     * present; reusing this constant keeps it.
     */
    public static String TEST_PARAM_EMPTY_TRANSPORTLIST = "createEmptySet ";
    public static String TEST_PARAM_MOVE_TRANSPORT_LIST_TO_STATE = "moveTransportListToState";
    public static String TEST_PARAM_CMS_TO_XI_TESTMODE = "cmsXiTestMode";
    public static String TEST_PARAM_AUTOACTIVATE_FOR_TESTMODE = "autoActivate4TestMode";

    //test methods
    public static String TEST_METHOD_ID_SIMULATE_VS_TRIGGER = "simulateVsTrigger";
    public static String TEST_METHOD_ID_GET_MAX_SP_INFO = "getMaxSpInfo";
    public static String TEST_PARAM_TRIGGER_CMS = "triggerCms";

    //release dependent compatibility constants
    
    public static final int SERVER_VERSION_731_DEV = 8;
    /**
     * @return the version of the server
     */
    public static int getCurrentServerVersion() {        
        // Returns the fixed value 8, independent of any runtime state; the server numbering runs
        // on its own scale, one above CLIENT_VERSION_731_DEV's 7.
        return SERVER_VERSION_731_DEV;
    }


    /**
     * client versions
     */
    public static final int CLIENT_VERSION_UP_TO_30_SP10 = 0;
    /**
     * Client versions rise by one per level, from 0 for up to 3.0 SP10 to 7 for 7.31 with DEV
     * paths, the same numbering listed for Workspace's tpClientVersion field.
     */
    public static final int CLIENT_VERSION_30_SP11 = 1;
    public static final int CLIENT_VERSION_30_SP12 = 2;
    public static final int CLIENT_VERSION_30_SP20 = 3;
    public static final int CLIENT_VERSION_710_SP = 4;
    public static final int CLIENT_VERSION_710_SP3 = 5;
    public static final int CLIENT_VERSION_710_SP4 = 6;
    public static final int CLIENT_VERSION_731_DEV = 7;

    public static int getMaxClientVersion()  {
        // Returns CLIENT_VERSION_710_SP3, that is 5, so a comparison against this result ranks
        // clients 6 and 7 above it.
        return CLIENT_VERSION_710_SP3;
    }

}
