package com.sap.aii.ib.core.transport.api.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.service.Service;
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
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.io.InputStream;

/**
 * Transport API for SE (Struktur Editor)
 */
public interface TransportServiceSe extends Service {

    /**
     * This method gets the import sources from CMS or NWDI. <br>
     * The import source is used as argument of importFromImportSource()
     * 
     * If you need to get all possible import sources or if you need a pattern to filter
     * the values, you will have to iterate through the arrays. The values are in the 
     * name field of the Link objects. Use this pattern to filter all items matching the
     * request number asked for:
     *    Link[] sources = null;
     *    sources = transportService.getImportSources(options);
     *    for (int i = 0; i < sources.length; i++) {
     *        Link link = sources[i];
     *        if (link.getName().startsWith("10")) ...
     *    }
     * 
     * @param options see ImportOptions for detailed description
     * @return the array of possible changelists or Sources
     * @throws UserAuthorizationException not authorized to query
     * @throws ResourceException usual internal RWB resource problems occurred
     * @throws TransportCsException CMS problems with the query
     */
    public Link[] getImportSources(ImportOptions options) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     * Imports the DTreeExportStream 
     * OCI builds up a inStream after unpacking the 
     * transport request time object. The stream contains the TMS
     * transport request which should now be imported. Additionally the
     * object consists of several mappings ASMAs and so on. 
     * @param inStream the zip file stream containing the contents of all change lists
     * @param options to modify const booking behaviour if using in rwb; transport: if import exception should be returned 
     * otherwise an ImportResult is returned containing 
     * @return ImportResult has informations and messages depending on ICheckResult
     * @throws TransportCsException for problems of cms
     * @throws WarnMessageException 
     * @throws ConsistencyException 
     * @throws UserAuthorizationException 
     **/
    public ImportResult importXiStream(InputStream inStream, ImportOptions options)  throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /**
     * import changeList from inputstream (dtree zip)
     * @param aImportSource the import source of the changelist
     * @param options to modify const booking behaviour if using in rwb; transport: if import exception should be returned and 
     * wrapping of files to xi stream in modulariced files
     * @return Checkresult or importresult depending of kind of import
     * @throws TransportCsException if there is a problem with Transaction layer
     * @throws UserAuthorizationException 
     * @throws ResourceException if internal RWB problems occurred
     * @throws ConsistencyException 
     */
    public ImportResult importFromImportSource(Link aImportSource, ImportOptions options)  throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /**
     * This method integrates the changes of an open changelist in the user's worksapces. The changelist must not be
     * the changelist currently released into the workspace. <br>
     * 
     * Typically, this step is only executed after the user has been asked if he or she actually wants to integrate 
     * these changes into the current workspace:
     * <br>1.) first importing a foreign changelist
     * <br>2.) then asking the user for integration
     * <br>3.) finally calling this method to integrate
     * <br>
     * The method tests if problems would occur if the changes in this changeList get released into the
     * given workspace. The exact contract is:
     * <li>There are open changelists which should be integrated -> IntegrationResult[] whose length is >= 1
     * <li>Some problems would occur -> IntegrationResult[0]
     * <br><b>Careful: problems could be for example that a changeList cannot be integrated - if there are read only conflicts</b>
     * <li>No problems, but changelists that are integrated (there has been just one or several) -> IntegrationResult[] containing all integrated changelist names 
     * <li>No problems and there have not been open changelists. They have been integrated before (implicitly in a previous transport) -> null
     * 
     * @param aVersionSet the already imported foreign changelist
     * @param aIntegrationOptions options to modify const booking behaviour if using in rwb; transport: if import exception should be returned
     * @return IntegrationResult[] array of integrated changelists
     * @throws UserAuthorizationException 
     * @throws ResourceException if internal RWB problems occurred
     * @throws TransportCsException if Transaction layer has a problem
     */
    public IntegrationResult[] integrateVersionset(ImportedVersionSet aVersionSet, IntegrationOptions aIntegrationOptions) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     * Export the changelists selected in the transport wizard in RWB, store this data to the filesystem 
     * @param aWorkspaceId the workspace were the export is triggered
     * @param aChangeListName name of resulting changelist
     * @param aExportOptions options for export (sequence of object sorting, return references, check AC permissions
     * @throws ResourceException if RWB has a problem
     * @throws TransportCsException if CMS or TransportLayer has a problem
     * @throws UserAuthorizationException 
     * @throws ConsistencyException 
     * @throws WarnMessageException 
     */ 
    public ExportResult exportXiObjects(WorkspaceId aWorkspaceId, Link[] aObjList, TransportContentType aPlType, String aChangeListName, ExportOptions aExportOptions) throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /**
     * Export the changelists selected in RWB, store this data to the filesystem 
     * @param workspaceId the workspace were the export is triggered
     * @param aChangeListName name of resulting changelist
     * @param aExportOptions options for export (sequence of object sorting, return references, check AC permissions
     * @return Checkresult or exportresultlist depending wether we do a triggered or a explicit export
     * @throws TransportCsException if there is a problem with Transaction layer
     * @throws ConsistencyException 
     * @throws UserAuthorizationException 
     * @throws ResourceException if internal RWB problems occurred
     */
    public ExportResult exportXiWorkspace(WorkspaceId workspaceId, TransportContentType aPlType, String aChangeListName, ExportOptions aExportOptions) throws UserAuthorizationException, ResourceException, TransportCsException, WarnMessageException, ConsistencyException;

    /** Release the changelist selected in the workspace. The changelist name is the name of
     * an already existing changelist, which will be used, or which will be created in CMS.
     * 
     * @param changeList bom with information for generation of transportRequest files
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return Checkresult if no transportrequest was generated or exportresult with all infos about generation
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     * @throws UserAuthorizationException 
     */  
    public ICheckResult releaseChangelist(ChangeListData changeList, ExportOptions options) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** Release the foreign changelist selected in the workspace. The changelist name is the name of
     * an already existing changelist, which will be used, or which will be created in CMS.
     * 
     * @param changeList bom with information for generation of transportRequest files
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return Checkresult if no transportrequest was generated or exportresult with all infos about generation
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     */
    public ICheckResult releaseForeignChangelist(ChangeListData changeList, ExportOptions options) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** Release a given changelist into the workspace and mark the workspace clean
     * - the relax to release must already be done and the status release in progress must be reached
     * - similar to releaseTransportList
     * 
     * @param changeList struct with changelist information, for exact description please read documentation of ChangeListData
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @param wsId Id of the workspace
     * @return ExportResult if a transport request was merged
     * @throws Resourceexception
     * @throws TransportCsException 
     * @throws UserAuthorizationException 
     */
    public ExportResult releaseChangelist(ChangeListData changeList, ExportOptions options, WorkspaceId wsId) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** Release the propagation changelist selected in the workspace. The changelist 
     * objects get exported into a import stream with the request ID as filename is
     * returned to the caller.
     * @param propagationList ChangeList to be exported.
     * @return Checkresult if no transportrequest was generated or exportresult with all infos about generation
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     * @throws UserAuthorizationException 
     */  
    public ICheckResult releasePropagationList(final PropagationListData propagationList, ExportOptions options) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** Release a given changelist into the workspace and mark the workspace clean
     * - the relax to release must already be done and the status release in progress must be reached
     * - similar to releaseTransportList
     * 
     * @param propagationList struct with changelist information
     * @param wsId Id of the workspace
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return ExportResult if a transport request was merged
     * @throws Resourceexception
     * @throws TransportCsException 
     * @throws UserAuthorizationException 
     */
    public ExportResult releasePropagationList(final PropagationListData propagationList, ExportOptions options, WorkspaceId wsId) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     * @return true if plTransport is activated in xper for the current system
     */
    public boolean isCmsPlTransportActivated();

    /**
     * Checks if plTransport is activated for a given workspace
     * @param wsId workspace Id
     * @return true if plTransport is activated for the given workspace
     * @throws ResourceException if error in getting component definition data
     * @throws TransportCsException if error in getting component definition data
     */
    public boolean isCmsPlTransportActivated(IGUID wsId) throws ResourceException, TransportCsException;

    /** Release a given changelist into the workspace and mark the workspace clean
     * - the relax to release must already be done and the status release in progress must be reached
     * - similar to releaseTransportList
     * @param changeList struct with changelist information, for exact description please read documentation of ChangeListData
     * @param wsId Id of the workspace
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return ExportResult if a transport request was merged
     * @throws UserAuthorizationException 
     */
    public ExportResult releaseForeignChangelist(ChangeListData changeList, ExportOptions options, WorkspaceId wsId) throws UserAuthorizationException, ResourceException, TransportCsException;


    /** Create a transport request from the given tp information
     * - should be called from transaction event listener during transport request release
     * @param info bom with information to be written to transport wizard object
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return Checkresult if no transportrequest was generated or exportresult with all infos about generation 
     * @throws ResourceException internal RWB problems occurred
     * @throws TransportCsException cms related problems occurred
     * @throws UserAuthorizationException 
     */
    public ICheckResult releaseTransportList(TpInformation info, ExportOptions options) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** 
     * Release a given changelist into the workspace and mark the workspace clean
     * - the relax to release must already be done and the status release in progress must be reached
     * - similar to releaseTransportList
     * 
     * @param info bom with information to be written to transport wizard object
     * @param options options for export (sequence of object sorting, return references, check AC permissions
     * @return ExportResult returns result for handling in adaptProtocol for export
     * @throws UserAuthorizationException 
     * @throws TransportCsException 
     * @throws ResourceException 
     */
    public ExportResult releaseTransportList(TpInformation info, ExportOptions options, WorkspaceId workspaceId) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     *  Skip CMS transport as released
     * @param wsId workspace Id
     * @throws UserAuthorizationException 
     * @throws TransportCsException 
     * @throws ResourceException 
     */
    public void skipCmsTransport(IGUID wsId) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     * @return true if clTransport is activated in xper for the current system
     */
    public boolean isCmsClTransportActivated();  

    /**
     * Checks if clTransport is activated for a given workspace
     * @param wsId workspace Id
     * @return true if clTransport is activated for the given workspace
     * @throws ResourceException if error in getting component definition data
     * @throws TransportCsException if error in getting component definition data
     */
    public boolean isCmsClTransportActivated(IGUID wsId) throws ResourceException, TransportCsException;

    /**
     * returns true if the releaseChangeList in export time the objects to archive xml and add it 
     * to the transportrequest
     */
    public boolean isXI30ExportEnabled();

    /** 
     * Returns the CMS transport target release for this user
     * @return target release
     * @throws UserAuthorizationException 
     * @throws TransportCsException 
     * @throws ResourceException 
     */
    public TransportTargetRelease getCmsTransportTargetRelease(IGUID workspaceId) throws UserAuthorizationException, ResourceException, TransportCsException;

    /**
     * @return is cms transport wizard activated for this rwb instance
     */
    public boolean isCmsTransportWizardActivated();

    /**
     * @return is cts preprocessing activated for this rwb instance
     */
    public boolean isCtsTransportWizardActivated();
    
    /**
     * @return is cts request selection activated for this rwb instance
     */
    public boolean isCtsRequestSelectionActivated();

    /**
     * @return is xi transport wizard activated for this rwb instance
     */
    public boolean isXiTransportWizardActivated();

    /** 
     * Returns whether file export activated for this rwb instance
     * @return boolean true if file export is activated
     */      
    public boolean isFileExportActivated();

    /**
     * @return Verification export functionality (Export Xpert Object to XML for Verification)
     */
    public boolean isVeriExportActivated();

    /** 
     * Open import/export wizard for import of objects from another system / export of objects from this system  
     * for system landscape copy
     * @return boolean true if system landscape copy is activated
     */
    public boolean isSystemCopyActivated();

    /**
     * @return is system wide export for import to xi7 systems activated for this rwb instance
     */
    public boolean isExportAllActivated();

    /** 
     * Returns whether double format popup is support or Not
     * @return boolean true if double format is supported
     */ 
    public boolean isDoubleFormatSupported();

    /** 
     * Returns whether double format popup need shows or Not
     * @return boolean true if double format popup need shows
     */ 
    public boolean showDoubleFormatFlag();

    /**
     * Performs a cross transport.<br>
     * 
     * @param objectsToBeTransported xi objects that should be transported to the source system
     * @param remoteSourceSystemWorkspaceId workspaceId of the source system
     * @param localTargetSystemWorkspaceId workspace id of the target system
     * @param crossTpOptions
     * @return the result of the cross transport
     * @throws InvalidTargetException
     * @throws ResourceException
     * @throws UserAuthorizationException
     */
    public CrossTpResult crossTransport(Link[] objectsToBeTransported, WorkspaceId remoteSourceSystemWorkspaceId, WorkspaceId localTargetSystemWorkspaceId, CrossTpOptions crossTpOptions) throws InvalidTargetException, ResourceException, TransportCsException, UserAuthorizationException, WarnMessageException;

    /**
     * Performs check for a cross transport.<br>
     * 
     * @throws InvalidTargetException
     * @throws ResourceException
     * @throws UserAuthorizationException
     * @throws TransportCsException 
     * @throws WarnMessageException 
     */
    public void checkPermissionForCrossTransport() throws InvalidTargetException, ResourceException, UserAuthorizationException, TransportCsException, WarnMessageException;

    /**
     * Check if a given GUID is Workspace GUID exists or not in WorkspaceRegistry
     * @return true if GUID is Workspace GUID, otherwise false.
     * @throws ResouceException Thrown in case of errors
     */
    public boolean existsCmsWorkspace(IGUID guid) throws ResourceException;
    
    /**
     * Check if a given GUID is Workspace GUID exists or not in WorkspaceRegistry
     * @return true if GUID is Workspace GUID, otherwise false.
     * @throws ResouceException Thrown in case of errors
     */
    public boolean existsCtsWorkspace(IGUID guid) throws ResourceException;

    /**
     * Get import directory
     */
    public String getImportDirectory(boolean aCtsImport) throws ResourceException;

    /**
     * Get temporary import directory
     */
    public String getTempImportDirectory(boolean aCtsImport) throws ResourceException;

    /**
     * @return list collected from version sets (exported from CS) from available CTS requests for the current Workspace
     *         in case of exception null is returned
     */
    public CtsTransportRequests getCtsTransportRequests (IGUID guid, String mode, boolean refresh ) throws UserAuthorizationException, ResourceException, TransportCsException;

    /** 
     * Returns the caption of the versionset in case of imports from CS, since there is no 
     * connection to CSmapping workspace to TransportRequest
     * @param wsId workspace Id
     * @return the caption of the versionset
     * @throws UserAuthorizationException 
     * @throws ResourceException if error in getting component definition data
     */
    public String getVersionsetCaption(IGUID wsId) throws UserAuthorizationException, ResourceException;

    /**
     * @return true if CL transport to CTS is activated in XPER system
     */
    public boolean isCtsClTransportActivated();
    
    /**
     * Return CTS urls for Workdesk UI
     * @return CtsUrls and boolean for activated
     */
    public CtsUrls getCtsUrls ( String mode) throws UserAuthorizationException, ResourceException, TransportCsException;
    
    /**
     * checks permission to perform a export. If Export exception should be performed it throws an dedicated Exception 
     * @throws WarnMessageException 
     * @throws UserAuthorizationException 
     * @throws TransportCsException
     * @throws ResourceException 
     * @throws ConsistencyException 
     */
    public void checkPermissionforExport() throws WarnMessageException, UserAuthorizationException, ResourceException, TransportCsException, ConsistencyException;
    
    
    /**
     * checks permission to execut releasing changelist. A dedicated Exception is thrown if not allowed
     * @throws UserAuthorizationException
     * @throws ResourceException
     * @throws TransportCsException
     */
    public void checkPermissionforReleaseChangelist() throws UserAuthorizationException, ResourceException, TransportCsException;

}
