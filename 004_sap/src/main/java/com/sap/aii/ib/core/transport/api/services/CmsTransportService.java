package com.sap.aii.ib.core.transport.api.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.Workspace;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.options.IntegrationOptions;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.results.IntegrationResult;
import com.sap.aii.ib.core.transport.api.results.XiCmsSpInfo;
import com.sap.aii.ib.core.transport.api.results.XiCmsVersionset;
import com.sap.aii.ib.core.transport.api.results.XiObjectInfoContainer;
import com.sap.aii.ib.core.transport.api.texts.CmsWsNotFoundException;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.util.Set;

/**
 * Service contract for CMS transport. It covers workspace registration per transport request,
 * export of change lists and support packages as streams, import and integration of version sets,
 * collision queries and translation release. The exporting methods return an InputStream and, as
 * their own docs state, expect relaxToRelease to have been called first.
 */
public interface CmsTransportService extends Service {

    /**
     * Registers this transport request time object in the list of all currently existing
     * transport request time objects because it is the only one that gets it export results
     * from the Integration server
     * if this user is currently not self import enabled
     * @param workspaceId create a mapping between this transport request id and the workspaceId that should be used for imports and exports
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     */
    public void setWorkspaceID(Workspace workspaceId) throws ResourceException, TransportCsException;

    /**
     * Removes this transport request time object from the list of all currently existing
     * transport request time objects
     * @param transportRequestId guid of the request
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     */
    public void deregisterWorkspaceID(IGUID transportRequestId) throws TransportCsException, ResourceException;

    /**
     * Gets the mapped workspace id of this transport request
     * if this user is currently not self import enabled
     * @param transportRequestId guid
     * @return the workspace id that should be used
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     */
    public Workspace getWorkspaceID(IGUID transportRequestId) throws TransportCsException, ResourceException;

    /**
     * Get the requestID of the propagation
     * @return Request ID 
     */
    public String getPropagationRequestID(IGUID aTransportId) throws ResourceException, TransportCsException;

    /**
     * Store the requestID
     * @param aRequestID Request ID of the propagation
     */
    public void setPropagationRequestID(IGUID aRequestId, String aRequestID) throws ResourceException, TransportCsException;

    /**
     * Exports a changeList and returns an inputstream
     * Call relaxToRelease before
     * @return the exported changelist
     * @param  options to indicate what to export
     * @throws ConsistencyException if export lock to consistent
     * @throws TransportCsException if there is a problem with Transaction layer
     */
    public InputStream exportCmsVersionSet(IGUID changeListId, WorkspaceId aWorkspaceId, ExportOptions options) throws ResourceException, TransportCsException, ConsistencyException;

    /**
     * Exports a bunch of changeList and returns an inputstream
     * Call relaxToRelease before
     * @return the exported changelist
     * @param  options to indicate what to export
     * @throws ConsistencyException if export lock to consistent
     * @throws TransportCsException if there is a problem with Transaction layer
     */
    public InputStream exportCmsVersionSets(IGUID[] aChangeListIdArray, WorkspaceId aWorkspaceId, ExportOptions options) throws ResourceException, TransportCsException, ConsistencyException;

    /**
     * Creates a support package and returns it as inputstream.
     * @param aWorkspaceId id of the workspace to be exported
     * @param options Definition which SAP Devs, Partners or Customers with a special cname to export.<br>
     * @return InputStream of the exported CS
     * @throws TransportCsException if Transaction layer has a problem
     */
    public InputStream createSupportPackage(WorkspaceId aWorkspaceId, ExportOptions options) throws ResourceException, TransportCsException, ConsistencyException;

    /**
     * import changeList from inputstream and return import result
     * @return the ImportResult
     * @param inStream inputstream with changelist
     * @throws TransportCsException if there is a problem with Transaction layer
     * @throws ConsistencyException  if there is no consistency import lock
     * @throws ResourceException if internal RWB problems occurred
     */
    public ImportResult importXiStream(InputStream inStream, ImportOptions options) throws ResourceException, TransportCsException, ConsistencyException;

    /**
     * Tests if there exists a open changelist in a CMS project which has not been filtered out.
     * (By using the versionsetExclude.txt you can filter out open changelists.)
     * In case there are such changelists, this method determines and reports any conflicts
     * which would occur if such a changelist was released into a workspace. 
     * If there are conflicts, this import of a foreign changelist is forbidden -> CmsImportConflictException is thrown.
     * Otherwise, only the first open changelist is returned and integrated  into the CMS repository.
     * The other open changelists are imported when needed.
     * @param workspaceId id of the workspace that should contain all open changelists
     * @param intOptions contains parameter how to import and if to skipPrcsing
     * @return IntegrationResult
     * @throws TransportCsException if there is a problem with Transaction layer
     * @throws ResourceException if internal RWB problems occurred
     */
    public IntegrationResult[] integrateVersionset(IGUID openChangeListIdToIntegrate, WorkspaceId workspaceId, IntegrationOptions intOptions) 
    throws ResourceException, TransportCsException;

    /**
     * Gets number of collisions which belongs to an imported but not activated changelist
     * In case there are such changelists, this method determines and reports any conflicts
     * which would occur if such a changelist was released into the workspace. 
     * If there are conflicts, this import of a foreign changelist is forbidden -> CmsImportConflictException is thrown.
     * @param workspaceId id of the workspace
     * @return the number of collisions
     * @throws TransportCsException if there is a problem with Transaction layer
     * @throws ResourceException if internal RWB problems occurred
     */
    public int getNumberOfCollisions(WorkspaceId workspaceId) throws TransportCsException, ResourceException;

    /**
     * Gets version sets (already marked for transport and) ready for transport or (not yet marked for transport and) pending for transport.
     * @param workspaceId the workspace
     * @param includeActiveSet flag to indicate whether the active set should be returned, too
     * @return the changelists. The two change lists marked for transport have always empty caption value.
     * @throws ResourceException if internal RWB problems occurred
     */
    public XiCmsVersionset[] getPendingVersionsets(IGUID workspaceId, boolean includeActiveSet) throws ResourceException;

    /**
     * Marks the new changelists as exported
     * @throws ResourceException if something is missing
     */
    public void markAsExported(IGUID[] workspaceId) throws ResourceException;

    /**
     * Simulates an trigger ("versionset_now") from CMS with all consistency checks. Except joining a predecessor version set. 
     * And prevents execution of export, as that depends on transport request.
     * @param intWorkspaceId id of the workspace
     * @param checkOnly if true no versionset gets created, only conflicts and/or versionset object is returned in case of success
     * @param deleteCollision if a versionset can be created a simulated collision versionset gets deleted
     * @param state only if triggered from database trigger event 
     * @param deleteRetFileAfterROConflict if versionset creation was successful, return file will be deleted (in case of read only collisions)
     * @param ctsTmsTarget only needed if deleteRetFileAfterROConflict is false. If true transport request is not created in case of read only collisions 
     * @return versionSetGuid in case of successful creation, otherwise null
     * @throws TransportCsException - any problem with Transaction layer
     * @throws ResourceException - any internal problems
     */
    public IGUID simulateVersionsetTrigger(IGUID intWorkspaceId, boolean checkOnly, boolean deleteCollision, TpState state, boolean deleteRetFileAfterROConflict, CtsTransportRequest ctsTmsTarget) throws TransportCsException, ResourceException;

    /**
     * Gets SP info for pilot dir
     * @param wsId the workspace
     * @return XiCmsSpInfo corresponding SP info
     * @throws TransportCsException if Transaction layer has a problem
     */
    public XiCmsSpInfo getMaxSp(IGUID wsId) throws TransportCsException, ResourceException;

    /**
     * Releases translator originals back to there master workspaces
     * @param aWorkspaceId the workspace of the translation JOB
     * @param aTranslatorJobId the translation job
     */
    public void releaseTranslationList(WorkspaceId aWorkspaceId, IGUID aTranslatorJobId) throws ResourceException, TransportCsException, CmsWsNotFoundException;

    /**
     * Define the support package for a export to CMS
     * @param aWorkspaceId the workspace were the export is triggered
     * @param aWarnMessageOptions options to decide if show the warning
     * @param aExportOptions export options
     * @throws ResourceException is RWB has a problem
     */
    public void defineSupportPackage(WorkspaceId aWorkspaceId, WarnMessageOptions aWarnMessageOptions, ExportOptions aExportOptions) throws ResourceException, TransportCsException, WarnMessageException;

    /**
     * Export the workspace to cms (import export wizard)
     * @param aWorkspaceId the workspace were the export is triggered
     * @param aPlType type if pl has to release
     * @param aChangeListName name of changelist
     * @param aExportOptions export options
     * @throws ResourceException if RWB has a problem
     * @throws TransportCsException if CMS, Transportlayer has a problem
     * @throws ConsistencyException if cons book something
     * @throws WarnMessageException if no workspace changed
     */
    public ExportResult exportXiWorkspace(WorkspaceId aWorkspaceId, TransportContentType aPlType, String aChangeListName, ExportOptions aExportOptions ) throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /**
     * Export the objects to cms (import export wizard)
     * @param aWorkspaceId the workspace were the export is triggered
     * @param aObjList list of objects which should be added to cs
     * @param aPlType type of pl has to release
     * @param aChangeListName name of changelist
     * @param aExportOptions export options
     * @throws ResourceException if RWB has a problem
     * @throws TransportCsException if CMS or TransportLayer has a problem
     * @throws ConsistencyException if cons book something
     * @throws WarnMessageException if no workspace changed
     */ 
    public ExportResult exportXiObjects(WorkspaceId aWorkspaceId, Link[] aObjList, TransportContentType aPlType, String aChangeListName, ExportOptions aExportOptions) throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /**
     * @param aWorkspaceId Workspace
     * @param aPlType type (Versionset/dir transport) of changelist 
     * @throws ResourceException if RWB has a problem
     * @throws QueryServiceException if query has a problem
     * @throws ObjectAccessException if oa has a problem
     * @throws NotFoundException if oa has a problem
     * @throws ChangeListException if lock was not possible
     * @throws AlreadyExistsException if in oa CS has already this name
     * @throws ObjectLockedException if
     * @throws ConsistencyException 
     */
    public Link[] getLinks(WorkspaceId aWorkspaceId, String aPlType) throws QueryServiceException, ResourceException, UserAuthorizationException, ObjectAccessException, NotFoundException, ChangeListException, AlreadyExistsException, ObjectLockedException, ConsistencyException;

    /**
     * updates the DIR_TR table, if direct transport and activation CS exist
     * @param aTransportCsId CS Id of transport CS
     * @param aActivationCsId CS Id of activation CS.
     * @throws ResourceException Exception from rwb
     */
    public void updateDirChangelistTable(IGUID aTransportCsId , IGUID aActivationCsId) throws ResourceException;
    /**
     * returns the Transport CS Id for a given Activation CS.
     * @param activationCsId
     * @return Transport CS Id
     * @throws ResourceException
     */
    public String getTpRequestDirClId(String activationCsId) throws ResourceException;

    /**
     * returns if a Deactivation import for a ChangeList is direct or not. 
     * @throws ResourceException
     */
    public boolean isSkipDirCtsImport(String plName, boolean isBuildInfoPl) throws ResourceException;

    /**
     * returns the number of Import Conflicts
     * @throws ResourceException
     */
    public int getImportConflicts(IGUID wsId) throws ResourceException;

    /**
     * returns the content of the object list from exportCS 
     * @return Set of the object infos
     */
   
    public Set<XiObjectInfoContainer> getObjectlist();    
}
