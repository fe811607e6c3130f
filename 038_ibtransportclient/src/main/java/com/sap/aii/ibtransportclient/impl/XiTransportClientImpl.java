/*
 * Acts as a client-side proxy for a remote transport service that handles workspaces, propagation
 * requests, changelists and support packages. Each operation builds an array of HmiParameter
 * entries whose first entry names the remote method, then makes one call to the inherited
 * invokeHmiTransport. Results come back as a String ID, an InputStream, or a raw string that
 * CmsParameterSerializer decodes, in some cases using the inherited serverVersion field.
 * Convenience overloads fill in false or zero defaults and delegate to the fullest variant. Each
 * HmiMethodFault is rewrapped as XiTransportException, while ResourceException passes through
 * unchanged.
 */
package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.ibtransportclient.ConflictData;
import com.sap.aii.ibtransportclient.SystemRole;
import com.sap.aii.ibtransportclient.XiCmsSpInfo;
import com.sap.aii.ibtransportclient.XiCmsVersionset;
import com.sap.aii.ibtransportclient.XiTransportClient;
import com.sap.aii.ibtransportclient.XiTransportException;
import com.sap.aii.ibtransportclient.XiTransportTestClient;
import com.sap.aii.ibtransportclient.impl.gen.XiHmiClient;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.StringConversion;

import java.io.InputStream;
import java.net.URL;

/**
 * One instance serves both the regular and the test-only client interfaces. The test-only
 * operations sit at the end of the class and are gated on serverVersion.
 */
public class XiTransportClientImpl extends XiHmiClient implements XiTransportClient, XiTransportTestClient {
  private final static Logger logger = Logger.getLogger(XiTransportClientImpl.class.getName());
  
  /**
   * Constructor.
   * 
   * @param serverUrl url of the cms, for ex. "http://cms.example:50700/CmRfcProvider/CmRfcProvider"
   * @param serviceUser - user credentials, e.g. "CMS_RFC_USER"
   * @param serviceUserPw - user credentials, e.g. "<password>"
   * @throws ResourceException 
   */
  public XiTransportClientImpl(URL serverUrl, String serviceUser, String serviceUserPw)
      throws ResourceException {
    // The transport service name, the transport method ID and the XI_30_N component level are
    // fixed here, so every instance talks to the same remote service and only the URL and
    // credentials vary. This call is the constructor's only source of ResourceException.
    super(serverUrl, serviceUser, serviceUserPw, CmsHmiConstants.CMS_HMI_TRANSPORT_SERVICE,
        CmsHmiConstants.METHOD_ID_CMS_TRANSPORT, ApplCompLevel.Constants.XI_30_N);
  }
  
  /*
   * Workspace methods
   */
  
  public String getWorkspaceID(String swcvId) throws XiTransportException, ResourceException {
    try {
      // The PARAM_TRANSPORT_METHOD entry selects the remote operation and comes first in every
      // parameter array of this class. The remaining entries are that operation's arguments.
      HmiParameter[] parameters = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_GET_WORKSPACEID),
        new HmiParameter(CmsHmiConstants.PARAM_SWCVID, swcvId)
      };
      // The result is cast to String and returned as the workspace ID. A null result is returned
      // as null.
      return (String) invokeHmiTransport(parameters);
    } catch (HmiMethodFault e) {
      // Only HmiMethodFault is translated here. ResourceException and unchecked exceptions from
      // invokeHmiTransport reach the caller as they are, and the same pattern closes every remote
      // method below.
      throw new XiTransportException(e);
    }
  }

  public void deregisterWorkspaceID(String swcvId) throws XiTransportException, ResourceException {
    try {
      HmiParameter[] parameters = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_DEREGISTER_WORKSPACE),
          new HmiParameter(CmsHmiConstants.PARAM_SWCVID, swcvId)
      };
      // The return value is discarded, so success is signalled only by the absence of an
      // exception.
      invokeHmiTransport(parameters);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public void setWorkspaceID(String swcvId, String workspaceID, URL cmsServer) throws XiTransportException, ResourceException {
    try {
      HmiParameter[] parameters = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_SET_WORKSPACE),
        new HmiParameter(CmsHmiConstants.PARAM_SWCVID, swcvId),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID),
        new HmiParameter(CmsHmiConstants.PARAM_CMSSERVER, cmsServer.toString())
      };
      invokeHmiTransport(parameters);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
  
  public void setWorkspaceID(String swcvId, String workspaceID, URL cmsServer, SystemRole systemRole) throws XiTransportException, ResourceException {
    // Keeps forced enabling off; only the five-argument variant can switch it on.
    setWorkspaceID(swcvId, workspaceID, cmsServer, systemRole, false);
  }

  public void setWorkspaceID(String swcvId, String workspaceID, URL cmsServer, SystemRole systemRole, boolean forceCmsEnabling) throws XiTransportException, ResourceException {
    try {
      // Unlike the three-argument variant, this request also carries the serialized system role
      // and the force flag, the flag as the text "true" or "false".
      HmiParameter[] parameters = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_SET_WORKSPACE),
        new HmiParameter(CmsHmiConstants.PARAM_SWCVID, swcvId),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID),
        new HmiParameter(CmsHmiConstants.PARAM_CMSSERVER, cmsServer.toString()),
        new HmiParameter(CmsHmiConstants.PARAM_SYSTEM_ROLE, SystemRole.serialize(systemRole)),
        new HmiParameter(CmsHmiConstants.TEST_PARAM_FORCE_CMS_ENABLING, Boolean.valueOf(forceCmsEnabling).toString())
      };
      invokeHmiTransport(parameters);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  /*
   * Propagation request methods
   */
  public String getPropagationRequestID(String changelistID) throws XiTransportException, ResourceException {
    try {
      // The changelist ID travels under PARAM_VERSIONSET_ID, the same key the changelist read and
      // integrate methods use.
      HmiParameter[] params = {
          new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_GET_PROPAGATION_REQUEST_ID),
          new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_ID, changelistID)
      };
        
       return (String) invokeHmiTransport(params);
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public void setPropagationRequestID(String changelistID, String propagationRequestID) throws XiTransportException, ResourceException {
    try {
      // Both values are sent as given, with no checks on the client side.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_SET_PROPAGATION_REQUEST_ID),
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_ID, changelistID),
        new HmiParameter(CmsHmiConstants.PARAM_PROPRQ_ID, propagationRequestID)
      };
      
      invokeHmiTransport(params);
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  /*
   * Changelist methods
   */
  
  public InputStream readChangelistData(String changelistID) throws XiTransportException, ResourceException {
    try {
      // Anonymization is always off for changelist reads and is sent as the string "false". No
      // workspace ID is sent in this variant.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_READ_VERSIONSET),
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_ID, changelistID),
        new HmiParameter(CmsHmiConstants.PARAM_ANONYMIZE, new Boolean(false).toString())
      };
      
      return (InputStream) invokeHmiTransport(params);      
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
  
  public InputStream readChangelistData(String changelistID, String workspaceID) throws XiTransportException, ResourceException {
    try {
      // This is the same read as the single-argument variant, but scoped to a workspace through
      // PARAM_WRKSPID.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_READ_VERSIONSET),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID),         
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_ID, changelistID),
        new HmiParameter(CmsHmiConstants.PARAM_ANONYMIZE, new Boolean(false).toString())
      };
      
      return (InputStream) invokeHmiTransport(params);

    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public ConflictData integrateChangelist(String changelistID, String workspaceID) throws XiTransportException, ResourceException {
    try {
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_INTEGRATE_VERSIONSET),
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_ID, changelistID),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID)
      };
      
      String rawResult =(String) invokeHmiTransport(params);            
      // The raw string is decoded together with the serverVersion value held by this client, so
      // the same text may be decoded differently for different server versions.
      return CmsParameterSerializer.deserializeConflictData(rawResult, serverVersion);
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public String writeChangelistData(InputStream stream, long length) throws XiTransportException, ResourceException {
    // Delegates with auto-activation off, the setting for normal, non-test writes.
    return writeChangelistData(stream, length, false);
  }
  
  /**
   * @param stream the input stream which contains the changelist archive being saved.
   * @param length the length of the stream.
   * @param autoActivation4Testing if true, the CMS will automatically activate the changes. Only
   *                               for testing.
   * @return the ID of the changelist
   * @throws XiTransportException
   * @throws ResourceException
   */
  public String writeChangelistData(InputStream stream, long length, boolean autoActivation4Testing) throws XiTransportException, ResourceException {
    try {
      // The stream is passed on as a parameter value and is not read here. Its length travels as
      // decimal text, e.g. 2048 becomes "2048".
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_WRITE_VERSIONSET),
        new HmiParameter(CmsHmiConstants.PARAM_ISTREAM, stream),
        new HmiParameter(CmsHmiConstants.PARAM_LENGTH, length + ""),
        new HmiParameter(CmsHmiConstants.TEST_PARAM_AUTOACTIVATE_FOR_TESTMODE, Boolean.valueOf(autoActivation4Testing).toString())
      };
        
      // Returns the changelist ID the server produced for the written archive.
      return (String) invokeHmiTransport(params);
      
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  /**
   * @param stream the input stream which contains the changelist archive being saved.
   * @param autoActivation4Testing if true, the CMS will automatically activate the changes. Only
   *                               for testing.
   * @return the ID of the changelist
   * @throws XiTransportException
   * @throws ResourceException
   */
  public String writeChangelistData(InputStream stream, boolean autoActivation4Testing) throws XiTransportException, ResourceException {
    // Sends a length of 0, so the server receives "0" in PARAM_LENGTH instead of the real stream
    // size.
    return writeChangelistData(stream, 0l, autoActivation4Testing);
  }

  public String writeChangelistData(InputStream stream) throws XiTransportException, ResourceException {
    // Chains through the two-argument variant, so the final request has length 0 and
    // auto-activation off.
    return writeChangelistData(stream, false);
  }

  
  /*
   * Support Package methods
   */

  public InputStream createSupportPackage(String workspaceID, int spLabel, boolean anonymize) throws XiTransportException, ResourceException {
    // Defaults both isFinalAssembly and testMode to false; the four-argument variant defaults only
    // testMode.
    return createSupportPackage(workspaceID, spLabel, anonymize, false, false);
  }

  public InputStream createSupportPackage(String workspaceID, int spLabel, boolean anonymize, boolean isFinalAssembly) throws XiTransportException, ResourceException {
    return createSupportPackage(workspaceID, spLabel, anonymize, isFinalAssembly, false);
  }
  
  public InputStream createSupportPackage(String workspaceID, int spLabel, boolean anonymize, boolean isFinalAssembly, boolean testMode) throws XiTransportException, ResourceException {

    try {
      // spLabel is sent as its decimal text, e.g. 7 becomes "7", and the three flags as "true" or
      // "false". The test-mode flag travels under a TEST_PARAM key even in normal calls, where its
      // value is false.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_READ_SUPPORT_PACKAGE),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID),
        new HmiParameter(CmsHmiConstants.PARAM_SP_LABEL, spLabel + ""),
        new HmiParameter(CmsHmiConstants.PARAM_ANONYMIZE, new Boolean(anonymize).toString()),
        new HmiParameter(CmsHmiConstants.PARAM_IS_FINAL_ASSEMBLY, new Boolean(isFinalAssembly).toString()),
        new HmiParameter(CmsHmiConstants.TEST_PARAM_CMS_TO_XI_TESTMODE, new Boolean(testMode).toString())
      };
      
      // The result is cast to InputStream and handed back unread.
      return (InputStream) invokeHmiTransport(params);
      
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public void writeSupportPackageData(int spLabel, InputStream stream) throws XiTransportException, ResourceException {
    // Auto-activation stays off for this delegating variant.
    writeSupportPackageData(spLabel, stream, false);
  }

  /**
   * @param spLabel the id of the support package to be saved
   * @param stream 
   *          the input stream which contains the support package data being saved.
   * @param autoActivation4Testing if true, the CMS will automatically activate the changes. Only
   *                               for testing.
   * @throws XiTransportException
   * @throws ResourceException
   */
  public void writeSupportPackageData(int spLabel, InputStream stream, boolean autoActivation4Testing) throws XiTransportException, ResourceException {
    try {
      // Unlike writeChangelistData, no length entry is sent for support packages, so the overload
      // that takes a length has nowhere to put it and drops it.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_WRITE_SUPPORT_PACKAGE),
        new HmiParameter(CmsHmiConstants.PARAM_SP_LABEL, spLabel + ""),
        new HmiParameter(CmsHmiConstants.PARAM_ISTREAM, stream),
        new HmiParameter(CmsHmiConstants.TEST_PARAM_AUTOACTIVATE_FOR_TESTMODE, Boolean.valueOf(autoActivation4Testing).toString())
      };
      
      invokeHmiTransport(params);
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  /**
   * The length is ignored; delegates to writeSupportPackageData(int spLabel, InputStream stream).
   */
  public void writeSupportPackageData(int spLabel, InputStream stream, long length) throws XiTransportException, ResourceException {
    // Routes through the two-argument variant, so auto-activation is off here as well.
    writeSupportPackageData(spLabel, stream);

  }

  public ConflictData integrateSupportPackage(int spLabel, String workspaceID) throws XiTransportException, ResourceException {
    try {
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_INTEGRATE_SUPPORT_PACKAGE),
        new HmiParameter(CmsHmiConstants.PARAM_SP_LABEL, spLabel + ""),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceID)        
      };
      
      String rawResult = (String) invokeHmiTransport(params);
      // Conflict data is decoded the same way as for integrateChangelist, using serverVersion.
      return CmsParameterSerializer.deserializeConflictData(rawResult, serverVersion);
    } catch(HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public int getNumberOfCollisions(String workspaceId) throws XiTransportException, ResourceException {
    try {
      // The trailing comma in this initializer is allowed by Java and adds no element, so the
      // array holds two parameters.
      HmiParameter[] parameters = {
          new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_GET_NUMBER_OF_COLLISIONS),
          new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceId),
      };
      
      String result = (String) invokeHmiTransport(parameters);
      // The count arrives as decimal text, e.g. "3" yields 3. A null or non-numeric result throws
      // NumberFormatException, which is not converted to XiTransportException.
      Integer numberOfConflicts = new Integer(result);
      
      return numberOfConflicts.intValue();
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
  
  
  public XiCmsVersionset[] getExportChangelists(String workspaceId) throws XiTransportException, ResourceException {
    // Delegates with test mode off.
    return getExportChangelists(workspaceId, false);
  }
    

  public XiCmsVersionset[] getExportChangelists(String workspaceId, boolean testMode) throws XiTransportException, ResourceException {

    try {
      HmiParameter[] params = {
          new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_GET_PENDING_VERSIONSETS),
          new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceId),
          new HmiParameter(CmsHmiConstants.TEST_PARAM_CMS_TO_XI_TESTMODE, new Boolean(testMode).toString())
      };

      String result = (String) invokeHmiTransport(params);
      // The pending changelists come back as one string and are decoded into an array. Unlike the
      // ConflictData decoding, serverVersion is not passed here.
      return CmsParameterSerializer.deserializeXiCmsVersionset(result);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
  
  public InputStream readChangelistData(String[] changeListIds, String workspaceId) throws XiTransportException, ResourceException {
    try {
      // Reads several changelists in one request using the plural method ID.
      // StringConversion.StringArray2String joins the IDs into a single parameter value, and
      // anonymization is again off.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_READ_VERSIONSETS),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceId),
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_IDS, StringConversion.StringArray2String(changeListIds)),
        new HmiParameter(CmsHmiConstants.PARAM_ANONYMIZE, new Boolean(false).toString())
      };
      
      return (InputStream) invokeHmiTransport(params);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
  
  public void markChangelistsAsExported(String[] changeListIds) throws XiTransportException, ResourceException {
    try {
      // Only the joined changelist IDs are sent, with no workspace ID, so the marking is keyed on
      // the IDs alone.
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_MARK_VERSIONSETS_AS_EXPORTED),
        new HmiParameter(CmsHmiConstants.PARAM_VERSIONSET_IDS, StringConversion.StringArray2String(changeListIds))
      };
      
      invokeHmiTransport(params);
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }

  }


  //TEST-METHODS
  public String simulateVersionsetTrigger(String workspaceId, boolean createChangelist, boolean createEmptySet, String simulationTpEndState) throws XiTransportException, ResourceException {
    // Test-only operations require a server version above 0. Otherwise
    // UnsupportedOperationException is thrown before any parameters are built or any remote call
    // is made, and it is not wrapped in XiTransportException.
    if(serverVersion <= 0) 
      throw new UnsupportedOperationException("simulateVersionsetTrigger is not supported for current server version");

    try {
      // Both flags are sent as "true" or "false", and simulationTpEndState is passed through as
      // given.
      HmiParameter[] params = {
          new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.TEST_METHOD_ID_SIMULATE_VS_TRIGGER),
          new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceId),
          new HmiParameter(CmsHmiConstants.TEST_PARAM_CREATE_CHANGELIST, Boolean.valueOf(createChangelist).toString()),
          new HmiParameter(CmsHmiConstants.TEST_PARAM_EMPTY_TRANSPORTLIST, Boolean.valueOf(createEmptySet).toString()),
          new HmiParameter(CmsHmiConstants.TEST_PARAM_MOVE_TRANSPORT_LIST_TO_STATE, simulationTpEndState)
      };
      
      // Returns the server's String result unchanged.
      return (String) invokeHmiTransport(params);

    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }

  public XiCmsSpInfo getMaxSp(String workspaceId) throws XiTransportException, ResourceException {
    // Uses the same gate as simulateVersionsetTrigger: a serverVersion of 0 or less rejects the
    // call locally.
    if(serverVersion <= 0) 
      throw new UnsupportedOperationException("getMaxSp is not supported for current server version");

    try {
      HmiParameter[] params = {
        new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.TEST_METHOD_ID_GET_MAX_SP_INFO),
        new HmiParameter(CmsHmiConstants.PARAM_WRKSPID, workspaceId)
      };
      
      String rawSpInfo = (String) invokeHmiTransport(params);

      // CmsParameterSerializer decodes the raw string into an XiCmsSpInfo; as with the changelist
      // list, serverVersion is not passed to the decoder.
      return CmsParameterSerializer.deserializeXiCmsSpInfo(rawSpInfo);        
    } catch (HmiMethodFault e) {
      throw new XiTransportException(e);
    }
  }
}
