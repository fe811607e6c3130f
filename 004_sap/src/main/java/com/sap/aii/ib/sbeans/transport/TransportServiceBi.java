package com.sap.aii.ib.sbeans.transport;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.exceptions.InvalidTargetException;
import com.sap.aii.ib.core.transport.api.options.CrossTpOptions;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.options.IntegrationOptions;
import com.sap.aii.ib.core.transport.api.results.CrossTpResult;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequests;
import com.sap.aii.ib.core.transport.api.results.CtsUrls;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.results.ImportedVersionSet;
import com.sap.aii.ib.core.transport.api.results.IntegrationResult;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * This interface provides business methods of the transport service bean to handle transports on the
 * XI content.
 */
public interface TransportServiceBi extends GeneralBusinessInterface {

  /**
   * Validates the transport config defined in the dest object and returns an read-only list of import
   * sources relating to the given destination object. The returned links may be used for
   * {@link TransportServiceBi#importFromImportSource(Link, ImportOptions)}.
   *
   * @param transportInfo
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   *          if Destination produces an exception (e.g. unsupported protocol)
   * @throws TransportCsException
   */
  public Link[] getImportSources (ImportOptions transportInfo)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Returns all CTS change requests.
   *
   * @param roaCtsDestination
   * @param client
   * @param ctsUser
   * @param exportedTransports
   * @return change requests belonging to the given client and user
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public CtsTransportRequests getCtsTransportRequests (
      IGUID roaCtsDestination,
      String client,
      String ctsUser,
      boolean exportedTransports)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * @param changelistId
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public String getVersionsetCaption (IGUID changelistId)
      throws UserAuthorizationException, ResourceException, RemoteException;

  /**
   * Imports the given XiStream into the XI repository. A save/activate of the resulting XI objects
   * is not performed.
   *
   * @param rawData
   *          the xistream or a prepared versionset
   * @param options
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   * @throws ConsistencyException
   */
  public ImportResult importXiStream (byte[] rawData, ImportOptions options)
      throws UserAuthorizationException, ResourceException, TransportCsException,
      WarnMessageException, ConsistencyException, RemoteException;

  /**
   * @param cms
   * @throws ResourceException
   * @throws RemoteException
   */
  public java.lang.String getImportDirectory (boolean cms) throws ResourceException, RemoteException;

  /**
   * @param cms
   * @throws ResourceException
   * @throws RemoteException
   */
  public java.lang.String getTempImportDirectory (boolean cms) throws ResourceException, RemoteException;

  /**
   * Integrates the given versionset into an XI change list and returns integration results for
   * every contained object.
   *
   * @param versionSet
   * @param options
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public IntegrationResult[] integrateVersionset (
      ImportedVersionSet versionSet,
      IntegrationOptions options)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Imports the content of source into the XI repository.
   *
   * @param linkOnImportSource
   * @param options
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   * @throws ConsistencyException
   */
  public ImportResult importFromImportSource (Link linkOnImportSource, ImportOptions options)
      throws UserAuthorizationException, ResourceException, TransportCsException,
      WarnMessageException, ConsistencyException, RemoteException;

  /**
   * Exports the given objects of a workspace.
   */
  public ExportResult exportXiObjects (
      WorkspaceId workspaceId,
      Link[] objects,
      TransportContentType contentType,
      String exportName,
      ExportOptions options,
      boolean flag)
      throws UserAuthorizationException, ResourceException, TransportCsException,
      WarnMessageException, ConsistencyException, RemoteException;

  /**
   * Exports the content of a workspace.
   */
  public ExportResult exportXiWorkspace (
      WorkspaceId workspaceId,
      TransportContentType contentType,
      String exportName,
      ExportOptions options)
      throws UserAuthorizationException, ResourceException, TransportCsException,
      WarnMessageException, ConsistencyException, RemoteException;

  /**
   * Releases the content of a changelist to the given file system directory and returns the
   * result of the release check.
   *
   * @param changelist
   *          the changelist to release
   * @param exportOptions options to use for releasing a changelist to the given folder. The folder given in this
   *              <code>ExportOptions</code> is only used in order to run the validation hooks, all generated files will be stored in a temporary folder on the server.
   * @return the check result of the release
   * @throws UserAuthorizationException
   *           if the current user is not a developer of the changelist
   * @throws TransportCsException
   */
  public ICheckResult releaseChangelist (ChangeListData changelist, ExportOptions exportOptions)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases the content of a changelist and returns a container containing release information.
   *
   * @param changeList
   * @param options
   * @param fromWorkspace
   *          The workspace from which the changes of the released changelist are removed.
   * @param locked
   *          Flag to indicate whether the changelist object should be locked or not during release.
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */ 
  public ExportResult releaseChangelist (
      ChangeListData changeList,
      ExportOptions options,
      WorkspaceId fromWorkspace,
      boolean locked)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases a changelist of XI content workspace. Function has only an effect if the given
   * exportOption contains a target-system with an external sda file directory defined. Export the given changelist from workspace to this directory.
   *
   * @param changeList
   *          given changelist.
   * @param options  given export option.
   *
   * @return  {@link ICheckResult}
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public ICheckResult releaseForeignChangelist (ChangeListData changeList, ExportOptions options)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases the content of a changelist to the given file system directory and returns a container
   * containing release information.
   *
   * @param changelist
   *          the changelist to release
   * @return an export result object containing ixs or sda file of the changelist
   * @throws UserAuthorizationException
   *          if the current user is not a developer of the changelist
   * @throws TransportCsException
   * @param exportOptions
   *          options to use for releasing a changelist to the given folder. The folder
   *          given in this
   *          <code>ExportOptions</code> is only used in order to run the validation
   *          hooks, all generated
   *          files will be stored in a temporary folder on the server.
   * @param foreignWorkspace
   *          The workspace in which the changes of the released changelist are
   *          removed from the
   *          versionspace of workspace. This parameter may be set to null. <br />
   *          Note: You cannot specify the default workspace or the workspace in
   *          which the changelist
   *          was modified with this parameter.
   */
  public ExportResult releaseForeignChangelist (ChangeListData changelist, ExportOptions exportOptions, WorkspaceId foreignWorkspace)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases a transport list to the file system.
   *
   * @param exportedChangeList
   * @param exportOptions
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public ICheckResult releaseTransportList (TpInformation  exportedChangeList, ExportOptions exportOptions)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases the transport list to the given file system directory and returns a container with
   * information about the release.
   *
   * @param transportInfo
   *          the object representing the transportlist to release
   * @param exportOptions
   * @param workspaceId
   *          The workspace in which the changes of the released transport list are removed from
   *          the versionspace of workspace. This parameter may be set to null. <br />
   *          Note: You cannot specify the default workspace or the workspace in which
   *          the transport
   *          list was modified with this parameter.
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   *
   * @see com.sap.aii.ib.core.transport.api.options.ExportOptions
   */
  public ExportResult releaseTransportList (TpInformation transportInfo, ExportOptions exportOptions, WorkspaceId workspaceId)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * When using the option
   * {@link ExportOptions#TPO_TRANSPORT_TARGET_RELEASE}, a changelist or transportlist
   * will not be immediately integrated into the target system, but exported instead including a
   * deployment transport request (as a subtype of the SLD transport). When exporting to file system
   * instead of importing to the SLD, it is impossible to generate this deployment transport request.
   * It is thus important to note that when using
   * {@link ExportOptions#TPO_TRANSPORT_TARGET_RELEASE} for a file transport,
   * the corresponding deployment transport request must be deleted from
   * the SLD after the changelist was released.
   *
   * @param deploymentTransportRequestGuid
   *          guid
   *          that has been generated during the release of the changelist to the file system
   */
  public void skipCmsTransport (IGUID deploymentTransportRequestGuid)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * @param tpid
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public TpInformation getTpInformation (IGUID tpid)
      throws UserAuthorizationException, RemoteException, ResourceException, NotFoundException;

  /**
   * @param filter
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public TpInformation[] getTpInfoList (TransportinfoSearchFilter filter)
      throws UserAuthorizationException, ResourceException, RemoteException;

  /**
   * Returns all XiReferences that are imported in this transport request.
   *
   * @throws NotFoundException
   *           if no transport requests with ID <code>tpId</code> exists.
   */
  public XiReference[] getTransportedXiObjects (IGUID tpId)
      throws UserAuthorizationException, ResourceException, NotFoundException, RemoteException;

  /**
   * Returns all XiReferences that are generated in a transport request.
   *
   * @throws NotFoundException
   *           if no transport requests with ID <code>tpId</code> exists.
   */
  public XiReference[] getGeneratedXiObjects (IGUID tpId)
      throws UserAuthorizationException, ResourceException, NotFoundException, RemoteException;

  /**
   * @param filter
   * @return
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public String[] getTransportResponsibles (TransportinfoSearchFilter filter)
      throws UserAuthorizationException, ResourceException, RemoteException;

  /**
   * @param objects
   * @param sourceWorkspace
   * @param targetWorkspace
   * @param options
   * @param skip
   * @return
   * @throws com.sap.aii.ib.core.transport.api.exceptions.InvalidTargetException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public CrossTpResult crossTransport (
      Link[] objects,
      WorkspaceId sourceWorkspace,
      WorkspaceId targetWorkspace,
      CrossTpOptions options,
      boolean skip)
      throws InvalidTargetException, ResourceException, TransportCsException, RemoteException,
      UserAuthorizationException, WarnMessageException;

  /**
   * Deletes all Transport Request Information that match the given Search Filter.
   *
   * @param filter
   * @throws ResourceException
   * @throws RemoteException
   */
  public void deleteTpInfo (TransportinfoSearchFilter filter)
      throws ResourceException, RemoteException;

  /**
   * @param tpId
   * @param information
   * @throws ResourceException
   * @throws RemoteException
   */
  public void updateTpInformation (IGUID tpId, String information)
      throws ResourceException, RemoteException;

  /**
   * @param tpId
   * @param fileNames
   * @throws RemoteException
   * @throws ResourceException
   */
  public void updateFileNamesInTpInfo (IGUID tpId, String fileNames)
      throws ResourceException, RemoteException;

  /**
   * Returns true if there are any sda files defined
   *
   * @param changelistId
   * @return
   * @throws ResourceException
   * @throws RemoteException
   * @throws TransportCsException
   */
  public boolean isCmsClTransportActivated (IGUID changelistId)
      throws ResourceException, TransportCsException, RemoteException;

  /**
   * @param changelistId
   * @return
   * @throws ResourceException
   * @throws RemoteException
   * @throws TransportCsException
   */
  public boolean isCmsPlTransportActivated (IGUID changelistId)
      throws ResourceException, TransportCsException, RemoteException;

  /**
   * @param changelistId
   * @return
   * @throws ResourceException
   * @throws RemoteException
   */
  public boolean existsCmsWorkspace (IGUID changelistId)
      throws ResourceException, RemoteException;

  /**
   * @param changelistId
   * @return
   * @throws ResourceException
   * @throws RemoteException
   */
  public boolean existsCtsWorkspace (IGUID changelistId)
      throws ResourceException, RemoteException;

  /**
   * Reads the content of the given change list and returns the TransportTargetRelease object, that
   * holds information taken from all contained design objects.
   *
   * @param changelistId
   * @return TransportTargetRelease object or null, if nothing to transport via CMS
   * @throws UserAuthorizationException
   * @throws ResourceException
   * @throws TransportCsException
   */
  public TransportTargetRelease getCmsTransportTargetRelease (IGUID changelistId)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * @param iguid
   *          the id of the transport
   * @return The protocol
   * @throws ResourceException
   * @throws RemoteException
   */
  public String getTpProtocol (IGUID iguid)
      throws ResourceException, RemoteException;

  /**
   * The protocol of specified Transport will be updated with the input string
   *
   * @param iguid
   *          the id of the transport
   * @param protocol
   *          updated protocol
   * @throws ResourceException
   * @throws RemoteException
   */
  public void updateTpProtocol (IGUID iguid, String protocol) 
      throws ResourceException, RemoteException;

  /**
   * The protocol of a specified transport request is deleted.
   *
   * @param iguid
   * @throws ResourceException
   * @throws RemoteException
   */
  public void deleteTpProtocol (IGUID iguid)
      throws ResourceException, RemoteException;

  /**
   * Persists a TpInformation object.
   *
   * @throws ResourceException
   * @throws RemoteException
   * @see TpInformation
   */
  public void persistTpInformation (TpInformation transportinfo)
      throws ResourceException, RemoteException;

  /**
   * Get the URLs for a CTS Destination.
   *
   * @throws RemoteException
   */
  public CtsUrls getCtsUrls (String utilCtsDestinationName)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases a changelist of XI content workspace to the current system. Function has only an effect
   * if the export option {@link ExportOptions#TPO_USE_ESA_ESI} is set to <code>true</code>.
   * The given changelist is exported to XStream files and immediately imported to current system.
   * 
   * @param cld
   *          <tt>ChangelistData</tt> to be imported
   * @param exportOptions
   *          <tt>ExportOptions</tt> for the export operation, Import options for managing the import process.
   *          The following import options are required:
   * <ul>
   *           <li> {@link ImportOptions#IMPORT_AS_MERGE_IN_PLACE}  </li> <li> {@link ImportOptions#IMPORT_INTO_CHANGE_LIST_ONLY} 
   *              </li>
   *</ul>
   * If the export options do
   *              not contain these import options or if the import options are contradictory, an
   *      exception is thrown.
   * @throws RemoteException
   *
   */
  public ICheckResult releasePropagationList (PropagationListData cld, ExportOptions exportOptions)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;

  /**
   * Releases a changelist of XI content workspace to the current system. Function has only an effect if
   * the export option {@link ExportOptions#TPO_USE_ESA_ESI} is set to <code>true</code>.
   * The given changelist is exported to XStream files and immediately imported to current system and the 
   * transported changes are removed from the given workspace.
   * 
   * @param cld
   *          <tt>ChangelistData</tt> to be imported
   * @param exportOptions
   *          <tt>ExportOptions</tt> for the export operation, Import options for managing the import process.
   *          The following import options are required:
   * <ul>
   *           <li> {@link ImportOptions#IMPORT_AS_MERGE_IN_PLACE}  </li>
   *           <li> {@link ImportOptions#IMPORT_INTO_CHANGE_LIST_ONLY}  </li>
   *</ul>
   * If the export options do
   *              not contain these import options or if the import options are contradictory, an
   *      exception is thrown.
   * @param fromWorkspace
   *           <code>WorkspaceId</code> of the workspace. This workspace must be different to default
   *      workspace or the workspace in which the
   *      changelist was modified otherwise an exception is thrown.
   * @throws RemoteException
   *
   */
  public ExportResult releasePropagationList (PropagationListData cld, ExportOptions exportOptions, WorkspaceId fromWorkspace)
      throws UserAuthorizationException, ResourceException, TransportCsException, RemoteException;
}
