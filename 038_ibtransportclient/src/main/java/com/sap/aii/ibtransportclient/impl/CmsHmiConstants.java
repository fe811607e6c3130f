/*
 * Holds the fixed names and numbers that the transport code uses for the CMS transport service:
 * two URI elements for the service and its method, inner method names, parameter keys, test-only
 * keys, and protocol version levels. CmsParameterSerializer compares the version levels to choose
 * a conflict-data format.
 */
package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.util.hmi.api.UriElement;

/**
 * This class defines constants which are used in transport methods.
 */
public class CmsHmiConstants {

  // The uri for the cms transport RPC service.
  public static final UriElement CMS_HMI_TRANSPORT_SERVICE = UriElement.getInstanceFromUnicodeString("cmstransport");

  /**
   * Built from text in the same way as the service element above. The method and parameter names
   * below are plain strings, not URI elements.
   */
  public static UriElement METHOD_ID_CMS_TRANSPORT = UriElement.getInstanceFromUnicodeString("transport");

  public static String METHOD_ID_SET_WORKSPACE = "setWorkspace";

  public static String METHOD_ID_GET_WORKSPACEID = "getWorkspace";

  public static String METHOD_ID_GET_PROPAGATION_REQUEST_ID = "getPropagationRequestID";

  public static String METHOD_ID_SET_PROPAGATION_REQUEST_ID = "setPropagationRequestID";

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

  // these are the test client methods
  public static String TEST_METHOD_ID_SIMULATE_VS_TRIGGER = "simulateVsTrigger";

  public static String TEST_METHOD_ID_GET_MAX_SP_INFO = "getMaxSpInfo";

  /**
   * The values from here on are keys, not method names. Their exact text, including case and any
   * spaces, is what gets compared, so changing a value changes the key.
   */
  public static String PARAM_TRANSPORT_METHOD = "innerMethod";

  public static String PARAM_VERSIONSET_ID = "clid";

  public static String PARAM_VERSIONSET_IDS = "clIds";

  public static String PARAM_SWCVID = "swcvId";

  public static String PARAM_WRKSPID = "wrkspId";
  
  public static String PARAM_PROPRQ_ID = "propRqId";

  public static String PARAM_ANONYMIZE = "anonymize";

  public static String PARAM_SP_LABEL = "spLabel";

  public static String PARAM_ISTREAM = "iStream";

  public static String PARAM_CMSSERVER = "cmsServer";

  public static String PARAM_LENGTH = "length";
  
  /**
   * SystemRole.serialize and SystemRole.deserialize produce and accept the text form of the value
   * stored under this key.
   */
  public static String PARAM_SYSTEM_ROLE = "systemRole";

  public static String PARAM_IS_FINAL_ASSEMBLY = "isFinalAssembly";

  public static String PARAM_CLIENT_VERSION = "clientVersion";


  // test client parameters
  public static String TEST_PARAM_FORCE_CMS_ENABLING = "forceCmsEnabling";

  public static String TEST_PARAM_CREATE_CHANGELIST = "createChangelist";

  public static String TEST_PARAM_EMPTY_TRANSPORTLIST = "createEmptySet ";

  public static String TEST_PARAM_MOVE_TRANSPORT_LIST_TO_STATE = "moveTransportListToState";

  // test mode parameters used by the test client
  public static String TEST_PARAM_CMS_TO_XI_TESTMODE = "cmsXiTestMode";

  public static String TEST_PARAM_AUTOACTIVATE_FOR_TESTMODE = "autoActivate4TestMode";


  /**
   * Version levels grow with newer releases: 0 marks the UP_TO_30_SP10 level and 1 the later one.
   * CmsParameterSerializer treats any value at or below 0 as the count-only conflict format.
   */
  public static final int SERVER_VERSION_UP_TO_30_SP10 = 0;

  public static final int CLIENT_VERSION_UP_TO_30_SP10 = 0;

  public static final int SERVER_VERSION_30_SP11_AND_HIGHER = 1;

  public static final int CLIENT_VERSION_30SP11_AND_HIGHER = 1;

  /**
   * This client's own level. At 1 it lies above the old level, so CmsParameterSerializer uses
   * caption-and-modifier triples for conflict data instead of a bare count.
   */
  public static final int CURRENT_CLIENT_VERSION = CLIENT_VERSION_30SP11_AND_HIGHER;

}
