package com.sap.aii.ib.client.transport.gen;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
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
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.sbeans.transport.TransportServiceBi;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * Client delegate for accessing transport services
 */
class TransportServiceDelegate extends BeanAccessHandler implements TransportServiceSe, TransportInfoService {

  private static final Logger logger = Logger
          .getLogger(TransportServiceDelegate.class.getName());

  /**
   * Name of the service bean
   */
  public static final String BEAN_NAME = "TransportServiceBean";

  /**
   * CTOR
   */
  TransportServiceDelegate() {
    // The login service is taken when the delegate is constructed. Bean access from then on goes
    // through that session.
    super(LoginServiceProvider.getLoginService());
  }

  /**
   * Get list of all potential import sources (i.e. exported transports) for a
   * workspace
   * 
   * @param options
   *          Options for the import
   * @return List of potential import sources (i.e. available transports)
   * @throws UserAuthorizationException
   *           The current user is not authorized to read available transports
   *           from this workspace.
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   */
  public Link[] getImportSources(ImportOptions options)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    // The bean is fetched again on every call and never cached in a field. The same applies in
    // every other business method of this class.
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.getImportSources(options));

    } catch (RemoteException re) {
      // Every business method follows this same pattern. RemoteException goes to the inherited
      // handler, which is expected to throw. The UnreachableException that follows exists only so
      // the compiler sees no path falling out of the catch block.
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      // tsBean is passed to the runtime handler and may still be null when getBean itself failed.
      // That is why each method declares the variable before the try block, initialised to null.
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Import transport from an import source (see
   * TransportService.getImportSources)
   * 
   * @param importSource
   *          Reference to the transport to be imported (i.e. one of the import
   *          source returned by getImportSources)
   * @param importOptions
   *          Options for the import
   * @return Import result
   * @throws UserAuthorizationException
   *           The current user is not authorized to import transport into this
   *           workspace
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Consistency problems in the transport
   * @throws WarnMessageException
   *           Objects may be overwritten
   * @throws ConsistencyException
   */
  public ImportResult importFromImportSource(Link importSource,
          ImportOptions importOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException, WarnMessageException,
          ConsistencyException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.importFromImportSource(importSource, importOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Persist transport information at the server
   * 
   * @param tpInformation
   *          The tp information to persist
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   */
  public void persistTpInformation(TpInformation tpInformation)
          throws ResourceException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      tsBean.persistTpInformation(tpInformation);

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Import transport directly from the given input stream. This import method
   * must only be used when the transport has been obtained otherwise than
   * reading it from an import source, otherwise call importFromImportSource by
   * passing the import source.
   * 
   * @param istream
   *          Input stream with the transport
   * @param importOptions
   *          Options for the import
   * @return Import result
   * @throws UserAuthorizationException
   *           The current user is not authorized to import transport into this
   *           workspace
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Consistency problems in the transport
   * @throws WarnMessageException
   *           Objects may be overwritten
   * @throws ConsistencyException
   *           Consistency problems in the import options
   */
  public ImportResult importXiStream(InputStream istream,
          ImportOptions importOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException, WarnMessageException,
          ConsistencyException {

    // The stream is buffered fully in memory because the bean takes a byte array, not a stream.
    // The whole transport must therefore fit in the client heap.
    ByteArrayOutputStream byteArrayIStream = null;
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      logger.debug("Converting tranport InputStream to byte array");
      // Copy the input stream into a byte array for the remote call
      byteArrayIStream = new ByteArrayOutputStream();
      // The copy finishes before the remote call starts, so a read failure surfaces as a
      // ResourceException and the server is never contacted. The caller still owns istream,
      // because this method never closes it.
      IOUtil.copyStream(istream, byteArrayIStream);

      return (tsBean.importXiStream(byteArrayIStream.toByteArray(),
              importOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    } catch (IOException e) {
      // Only IOException from the local copy reaches this block. It is wrapped in a
      // ResourceException, so callers see the same checked type as for server-side resource
      // failures.
      throw new ResourceException(e);
    } finally {
      // Closing a ByteArrayOutputStream frees nothing. Any failure while closing is logged at
      // debug level only, so it can never replace the result or the exception already in flight.
      try {
        if (byteArrayIStream != null)
          byteArrayIStream.close();
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Integrate a set of imported objects
   * 
   * @param importedVersionSet
   *          set of imported objects
   * @param integrationOptions
   *          Options for the integration
   * @return Integration result
   * @throws UserAuthorizationException
   *           The current user is not authorized to integrate this set of
   *           imported objects
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Consistency problems in the version set
   */
  public IntegrationResult[] integrateVersionset(
          ImportedVersionSet importedVersionSet,
          IntegrationOptions integrationOptions)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.integrateVersionset(importedVersionSet,
              integrationOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Delegates the export of the given objects to the bean. The contentType, exportNameInfix and
   * exportOptions arguments are passed through unchanged.
   */
  public ExportResult exportXiObjects(WorkspaceId sourceWorkspaceId,
          Link[] objectsToExport, TransportContentType contentType,
          String exportNameInfix, ExportOptions exportOptions)
          throws UserAuthorizationException, ResourceException,
          TransportCsException, WarnMessageException, ConsistencyException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The trailing false makes the bean carry out the export. checkPermissionforExport passes
      // true with null arguments to run the check alone.
      return (tsBean.exportXiObjects(sourceWorkspaceId, objectsToExport,
              contentType, exportNameInfix, exportOptions, false));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Exports a whole workspace. Unlike exportXiObjects, the bean method takes no check-only flag.
   */
  public ExportResult exportXiWorkspace(WorkspaceId sourceWorkspaceId,
          TransportContentType contentType, String exportNameInfix,
          ExportOptions exportOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException, WarnMessageException,
          ConsistencyException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.exportXiWorkspace(sourceWorkspaceId, contentType,
              exportNameInfix, exportOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Fetches the CTS transport requests for a software component version. Only this lookup adjusts
   * exception severity before rethrowing.
   */
  public CtsTransportRequests getCtsTransportRequests(IGUID swcvId,
          String transDesc, boolean refreshMode)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The second bean argument is always null from this delegate. Only swcvId, the description
      // and the refresh flag come from the caller.
      return (tsBean.getCtsTransportRequests(swcvId, null, transDesc,
              refreshMode));
    } catch (TransportCsException re) {
      re.setSeverity(Level.FATAL);
      throw re;
    } catch (ResourceException re) {
      re.setSeverity(Level.FATAL);
      throw re;
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Only fetches the caption. Nothing is cached on the client side.
   */
  public String getVersionsetCaption(IGUID versionsetId)
          throws UserAuthorizationException, ResourceException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.getVersionsetCaption(versionsetId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Cross transport of the links from the source workspace into the target workspace, run for
   * real.
   */
  public CrossTpResult crossTransport(Link[] links,
          WorkspaceId sourceWsId, WorkspaceId targetWsId,
          CrossTpOptions crossTpOptions) throws InvalidTargetException,
          ResourceException, TransportCsException, UserAuthorizationException,
          WarnMessageException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The trailing false makes the bean carry out the cross transport.
      // checkPermissionForCrossTransport passes true with null arguments to only check
      // authorization.
      return (tsBean.crossTransport(links, sourceWsId,
              targetWsId, crossTpOptions, false));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Check if the user has permission to do cross transport
   * 
   * @throws InvalidTargetException
   *           No workspace exists for given target Id
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Consistency problems in the cross transport request
   * @throws UserAuthorizationException
   *           Missing authorization
   * @throws WarnMessageException
   *           User confirmation necessary
   */
  public void checkPermissionForCrossTransport()
          throws InvalidTargetException, ResourceException,
          TransportCsException, UserAuthorizationException,
          WarnMessageException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The trailing true turns the cross transport call into a permission check, so links, both
      // workspaces and the options are all null. crossTransport always passes false here, which is
      // what makes that call carry out the transport.
      tsBean.crossTransport(null, null, null, null, true);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * The two-argument release overloads return a check result. The overloads that take a workspace
   * return the export result instead.
   */
  public ICheckResult releaseChangelist(ChangeListData changelist,
          ExportOptions exportOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releaseChangelist(changelist, exportOptions));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ICheckResult releaseForeignChangelist(ChangeListData changelist,
          ExportOptions exportOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releaseForeignChangelist(changelist, exportOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ExportResult releaseChangelist(ChangeListData changelist,
          ExportOptions exportOptions, WorkspaceId workspaceId)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      // The trailing false makes the bean carry out the release.
      // checkPermissionforReleaseChangelist passes true with null arguments to only check
      // authorization.
      return (tsBean.releaseChangelist(changelist, exportOptions, workspaceId,
              false));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ExportResult releaseForeignChangelist(ChangeListData changelist,
          ExportOptions exportOptions, WorkspaceId workspaceId)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releaseForeignChangelist(changelist, exportOptions,
              workspaceId));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ICheckResult releaseTransportList(TpInformation tpInfo,
          ExportOptions exportOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releaseTransportList(tpInfo, exportOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Transport all change lists specified by the tpInfo
   * 
   * @param tpInformation
   *          additional tp information
   * @param exportOptions
   *          export options
   * @param workspaceId
   *          workspace id
   * @return The result of the export
   */
  public ExportResult releaseTransportList(TpInformation tpInformation,
          ExportOptions exportOptions, WorkspaceId workspaceId)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.releaseTransportList(tpInformation, exportOptions,
              workspaceId));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ICheckResult releasePropagationList(PropagationListData propagationlist,
          ExportOptions exportOptions) throws UserAuthorizationException,
          ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releasePropagationList(propagationlist, exportOptions));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  public ExportResult releasePropagationList(PropagationListData propagationlist,
          ExportOptions exportOptions, WorkspaceId workspaceId)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.releasePropagationList(propagationlist, exportOptions,
              workspaceId));

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Skip the CMS transport for a version set.
   * 
   * @param vsId
   *          The version set whose CMS transport is skipped.
   * @throws UserAuthorizationException
   *           Missing authorization
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Consistency problems in the version set
   */
  public void skipCmsTransport(IGUID vsId) throws UserAuthorizationException,
          ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      tsBean.skipCmsTransport(vsId);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Access the stateless service bean.
   * 
   * @return Bean to be accessed
   */
  private TransportServiceBi getBean() {
    // The bean is looked up by BEAN_NAME through the inherited accessor and cast to the remote
    // interface. Each call goes through this lookup.
    return ((TransportServiceBi) getBean(BEAN_NAME));
  }

  /**
   * determine if changelist transport is activated through CMS
   * 
   */
  public boolean isCmsClTransportActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String cmsActivated = null;
    String appId = ApplicationComponent.getApplicationId();

    // Only the DIRECTORY and REPOSITORY application ids are supported. Any other id throws, so
    // this getter cannot be used to answer "false" in another component.
    if (appId.equals("DIRECTORY")) {
      cmsActivated = props
              .getProperty("com.sap.aii.ibdir.core.cms.enableClTransport");
    } else if (appId.equals("REPOSITORY")) {
      cmsActivated = props
              .getProperty("com.sap.aii.ibrep.core.cms.enableClTransport");
    } else {
      throw new UnsupportedOperationException("Unsupported application id "
              + appId);
    }
    // A missing property counts as not activated. Only a value that String2boolean reads as true
    // turns CMS changelist transport on.
    if (cmsActivated != null && StringConversion.String2boolean(cmsActivated)) {
      logger.debug("CMS changelist transport is activated");
      return true;
    }
    return false;
  }

  /**
   * determine if propagationlist transport is activated through CMS
   * 
   */
  public boolean isCmsPlTransportActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String cmsActivated = null;
    String appId = ApplicationComponent.getApplicationId();

    // Propagation list transport is checked only in REPOSITORY. DIRECTORY throws here, unlike the
    // changelist variant above.
    if (appId.equals("REPOSITORY")) {
      cmsActivated = props
              .getProperty("com.sap.aii.ibrep.core.cms.enablePlTransport");
      if (cmsActivated != null && StringConversion.String2boolean(cmsActivated)) {
        logger.debug("CMS propagationlist transport is activated");
        return true;
      } else {
        return false;
      }
    } else {
      throw new UnsupportedOperationException("Unsupported application id "
              + appId);
    }
  }

  /**
   * determine if propagationlist transport is activated through CMS
   * 
   */
  public boolean isCmsPlTransportActivated(IGUID swcvId)
          throws ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.isCmsPlTransportActivated(swcvId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * determine if older transport format shall be used
   * 
   */
  public boolean isXI30ExportEnabled() {
    AIIProperties props = AIIProperties.getInstance();
    boolean xi30CompatibleExport = false;
    String appId = ApplicationComponent.getApplicationId();

    // A missing property falls back to false through getBooleanProperty's default, so the older
    // format is used only when explicitly enabled.
    if (appId.equals("DIRECTORY")) {
      xi30CompatibleExport = props
              .getBooleanProperty("com.sap.aii.ibdir.core.transport.enableXI30Export",
                      false);
    } else if (appId.equals("REPOSITORY")) {
      xi30CompatibleExport = props
              .getBooleanProperty("com.sap.aii.ibrep.core.transport.enableXI30Export",
                      false);
    } else {
      throw new UnsupportedOperationException("Unsupported application id "
              + appId);
    }
    return xi30CompatibleExport;
  }

  /**
   * determine if file output is activated
   * 
   */
  public boolean isFileExportActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String fileExportActivated = null;
    String appId = ApplicationComponent.getApplicationId();

    if (appId.equals("DIRECTORY")) {
      fileExportActivated = props
              .getProperty("com.sap.aii.ibdir.core.transport.enableFileExport");
    } else if (appId.equals("REPOSITORY")) {
      fileExportActivated = props
              .getProperty("com.sap.aii.ibrep.core.transport.enableFileExport");
    } else {
      throw new UnsupportedOperationException("Unsupported application id "
              + appId);
    }
    // This flag defaults the other way from its neighbours. File export stays on unless the
    // property exists and reads as false, so an absent key means activated.
    if (fileExportActivated != null
            && !StringConversion.String2boolean(fileExportActivated)) {
      logger.debug("File export is disabled");
      return false;
    }
    return true;
  }

  /**
   * determine if the CMS based TransportWizard is activated
   * 
   */
  public boolean isCmsTransportWizardActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.cms.enableTransportWizard", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.cms.enableTransportWizard", false);
    } else {
      // The wizard and CTS flag getters reject an unknown id with InvalidArgumentException, not
      // the UnsupportedOperationException used by the CMS and file getters. Callers catching one
      // type will not catch the other.
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * determine if the CTS based TransportWizard is activated
   * 
   */
  public boolean isCtsTransportWizardActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.cts.enableTransportWizard", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.cts.enableTransportWizard", false);
    } else {
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * determine if CTS request selection during TP is activated
   * 
   */
  public boolean isCtsRequestSelectionActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.cts.enableRequestSelection", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.cts.enableRequestSelection", false);
    } else {
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * determine if the CTS CL transport is activated
   * 
   */
  public boolean isCtsClTransportActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.cts.enableClTransport", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.cts.enableClTransport", false);
    } else {
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * determine CTS transport flag property default value for double format export
   * 
   */
  public boolean isDoubleFormatSupported() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.transport.doubleFormatExport.default", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.transport.doubleFormatExport.default", false);
    } else {
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * determine whether CTS flag double format is to be shown in UI
   * 
   */
  public boolean showDoubleFormatFlag() {
    AIIProperties props = AIIProperties.getInstance();
    String applId = ApplicationComponent.getApplicationId();

    if (applId.equals("DIRECTORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibdir.core.transport.doubleFormatExport.showFlag", false);
    } else if (applId.equals("REPOSITORY")) {
      return props.getBooleanProperty(
              "com.sap.aii.ibrep.core.transport.doubleFormatExport.showFlag", false);
    } else {
      throw new InvalidArgumentException("applid", applId);
    }
  }

  /**
   * Get the target release for the CMS transport of a software component
   * version
   * 
   */
  public TransportTargetRelease getCmsTransportTargetRelease(IGUID swcvId)
          throws ResourceException, TransportCsException,
          UserAuthorizationException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.getCmsTransportTargetRelease(swcvId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * determine if XI export is used for TransportWizard
   * 
   */
  public boolean isXiTransportWizardActivated() {
    AIIProperties props = AIIProperties.getInstance();
    String xiActivated = null;
    String appId = ApplicationComponent.getApplicationId();

    if (appId.equals("DIRECTORY")) {
      xiActivated = props
              .getProperty("com.sap.aii.ibdir.core.transport.enableTransportViaXI");
    } else if (appId.equals("REPOSITORY")) {
      xiActivated = props
              .getProperty("com.sap.aii.ibrep.core.transport.enableTransportViaXI");
    } else {
      throw new UnsupportedOperationException("Unsupported application id "
              + appId);
    }
    // A missing property counts as not activated, as in the CMS changelist check.
    if (xiActivated != null && StringConversion.String2boolean(xiActivated)) {
      logger.debug("XI transport for the transport wizard is activated");
      return true;
    }
    return false;
  }

  /**
   * determines if system copy mode is activated
   * 
   */
  public boolean isSystemCopyActivated() {
    AIIProperties props = AIIProperties.getInstance();
    // These client flags are read under one key for every application id. The key is passed
    // straight to String2boolean without a null check, so behaviour for an absent key depends on
    // that conversion.
    return StringConversion.String2boolean(props
            .getProperty("ib.client.transport.systemcopy"));
  }

  /**
   * @see TransportServiceSe.isVeriExportActivated
   */
  public boolean isVeriExportActivated() {
    AIIProperties props = AIIProperties.getInstance();
    return StringConversion.String2boolean(props
            .getProperty("ib.client.transport.enableVeriExport"));
  }

  /**
   * determines if export all activated
   * 
   */
  public boolean isExportAllActivated() {
    AIIProperties props = AIIProperties.getInstance();
    return StringConversion.String2boolean(props
            .getProperty("ib.client.transport.enableExportAll"));
  }

  // -------- TransportInfoService

  /**
   * Get additional transport information
   * 
   * @return The tp information
   */
  public TpInformation getTpInformation(IGUID transportId)
          throws ResourceException, NotFoundException,
          UserAuthorizationException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.getTpInformation(transportId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * 
   * @see com.sap.aii.ib.core.transport.api.services.TransportInfoService.getTpInfoList
   */
  public TpInformation[] getTpInfoList(TransportinfoSearchFilter searchFilter)
          throws UserAuthorizationException, ResourceException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();

      return tsBean.getTpInfoList(searchFilter);

    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * 
   * @see com.sap.aii.ib.core.transport.api.services.TransportInfoService.getTransportedXiObjects
   */
  public XiReference[] getTransportedXiObjects(IGUID transportID)
          throws UserAuthorizationException, ResourceException,
          NotFoundException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.getTransportedXiObjects(transportID));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * 
   * @see com.sap.aii.ib.core.transport.api.services.TransportInfoService.getGeneratedXiObjects
   */
  public XiReference[] getGeneratedXiObjects(IGUID transportID)
          throws UserAuthorizationException, ResourceException,
          NotFoundException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.getGeneratedXiObjects(transportID));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Get all transport responsibles stored in the TPInfo matching the search
   * filter.
   * 
   * @return The responsible string array
   */
  public String[] getTransportResponsibles(TransportinfoSearchFilter searchFilter)
          throws UserAuthorizationException, ResourceException {

    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return (tsBean.getTransportResponsibles(searchFilter));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Deletes the transport information selected by the search filter on the server.
   */
  public void deleteTpInfo(TransportinfoSearchFilter searchFilter)
          throws ResourceException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();

      tsBean.deleteTpInfo(searchFilter);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Checks if CMS is activated for changelist transports within the software
   * component version
   * 
   * @param swcvId
   *          GUID of the software component version (CMS workspace)
   * @return true: if CMS is activated
   * @throws ResourceException
   *           Missing or inconsistent data or operational problems
   * @throws TransportCsException
   *           Error getting the CMS workspace information
   */
  public boolean isCmsClTransportActivated(IGUID swcvId)
          throws ResourceException, TransportCsException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.isCmsClTransportActivated(swcvId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Updates the TP Owner with the given transportID
   * 
   * @param transportId
   *          ID of the tranport to be updated
   * @param newOwner
   *          Name of the new owner
   * 
   * @throws ResourceException
   *           Missing or inconsisten data or operational problems
   */
  public void updateTpInformation(IGUID transportId, String newOwner)
          throws ResourceException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      tsBean.updateTpInformation(transportId, newOwner);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * adds the File Names ,on which the TP acted upon, to TPInfo
   * 
   * @param transportid
   *          Id of the TPInfo, which needs update
   * @param filename
   *          name of the file,separated by ",", on which the transport acted
   *          upon
   * @throws ResourceException
   */
  public void updateFileNamesInTpInfo(IGUID transportid, String filename)
          throws ResourceException {
    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      tsBean.updateFileNamesInTpInfo(transportid, filename);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Checks if CMS workspace exists in CMS
   * 
   * @param softwareComponentVersion
   *          GUID of the software component version (CMS workspace)
   * @return <code>true</code> if CMS workspace exists; <code>false</code>
   *         otherwise
   * @throws ResourceException
   */
  public boolean existsCmsWorkspace(IGUID softwareComponentVersion)
          throws ResourceException {
    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return tsBean.existsCmsWorkspace(softwareComponentVersion);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Checks if a CTS workspace exists for the SWCV in CTS.
   * 
   * @param softwareComponentVersion
   *          GUID of the software component version (CTS workspace)
   * @return <code>true</code> if CTS workspace exists; <code>false</code>
   *         otherwise
   * @throws ResourceException
   */
  public boolean existsCtsWorkspace(IGUID softwareComponentVersion)
          throws ResourceException {
    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return tsBean.existsCtsWorkspace(softwareComponentVersion);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Get path/directory for runtime/import data
   */
  public String getImportDirectory(boolean isSystemCopyMode)
          throws ResourceException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return tsBean.getImportDirectory(isSystemCopyMode);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Get path/directory for temporary runtime/import data
   */
  public String getTempImportDirectory(boolean isSystemCopyMode)
          throws ResourceException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return tsBean.getTempImportDirectory(isSystemCopyMode);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Get the protocol to the corresponding transport TPInfo
   * 
   * @param transportId
   *          ID of the desired transport
   * @return Content of the protocol
   */
  public String getTpProtocol(IGUID transportId) throws ResourceException {
    TransportServiceBi tsBean = null;

    try {
      tsBean = getBean();
      return tsBean.getTpProtocol(transportId);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * update the TP protocol
   * 
   * @param transportId
   *          transport ID whose protocol needs to be updated
   * @param protocol
   *          updated protocol
   * @throws ResourceException
   */
  public void updateTpProtocol(IGUID transportId, String protocol)
          throws ResourceException {

    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      tsBean.updateTpProtocol(transportId, protocol);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Deletes the stored protocol of the given transport on the server.
   */
  public void deleteTpProtocol(IGUID transportId) throws ResourceException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      tsBean.deleteTpProtocol(transportId);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Passes the CTS request id to the server unchanged.
   */
  public CtsUrls getCtsUrls(String ctsTransportRequestId)
          throws UserAuthorizationException, ResourceException,
          TransportCsException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      return (tsBean.getCtsUrls(ctsTransportRequestId));
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Checks whether the current user may export, without exporting anything. It returns normally
   * when the check passes.
   */
  public void checkPermissionforExport()
          throws WarnMessageException, UserAuthorizationException,
          ResourceException, TransportCsException, ConsistencyException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The trailing true turns the export call into a permission check, so every other argument
      // is passed as null. The call returns normally when the user may export and throws one of
      // the declared exceptions otherwise. No export result exists and none is returned.
      tsBean.exportXiObjects(null, null, null, null, null, true);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }

  /**
   * Checks whether the current user may release a changelist, without releasing anything.
   */
  public void checkPermissionforReleaseChangelist()
          throws UserAuthorizationException, ResourceException,
          TransportCsException {
    TransportServiceBi tsBean = null;
    try {
      tsBean = getBean();
      // The trailing true turns the four-argument releaseChangelist into a permission check, so
      // changelist, options and workspace are null. The workspace overload of releaseChangelist
      // passes false to do the real release.
      tsBean.releaseChangelist(null, null, null, true);
    } catch (RemoteException re) {
      handleRemoteExInBusinessMethod(re);
      throw new UnreachableException(re);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, tsBean);
      throw new UnreachableException(re);
    }
  }
}
