package com.sap.aii.ibtransportclient;

import com.sap.aii.util.misc.api.ResourceException;

import java.io.InputStream;
import java.net.URL;

public interface XiTransportClient {
  /**
   * This method sets the ID of a work space that should be associated with this
   * instance of XiTransportClient.
   * 
   * @param workspaceID The user-visible caption of the workspace whose ID shall
   *        be set.
   * @param swcvHrn The HRN of the software component version to which the
   *        workspace is associated.
   * @param cmsServer The URL of the CMS server to connect to. The URL must
   *        point to the Java Engine part of the server.
   * 
   * 
   */
  void setWorkspaceID(String workspaceID, String swcvHrn, URL cmsServer)
      throws XiTransportException, ResourceException;
  
  /**
   * This method sets the ID of a work space that should be associated with this
   * instance of XiTransportClient.
   * @param workspaceID The user-visible caption of the workspace whose ID shall
   *        be set.
   * @param swcvHrn The HRN of the software component version to which the
   *        workspace is associated.
   * @param cmsServer The URL of the CMS server to connect to. The URL must
   *        point to the Java Engine part of the server.
   * @param systemRole the role of system where the client is running. See {@link SystemRole} for availabe system roles.
   */
  void setWorkspaceID(String workspaceID, String swcvHrn, URL cmsServer, SystemRole systemRole)
  throws XiTransportException, ResourceException;

  /**
   * This method deregisters the the passed workspace ID. Subsequent calls of
   * methods that operate on the passed workspace ID will fail
   * 
   * @param workspaceID The id of the workspace to be deregistered. 
   */
  void deregisterWorkspaceID(String workspaceID) throws XiTransportException,
      ResourceException;


  /**
   * This method returns the ID of the workspace that is associated with the
   * software component version, whose HRN is passed as parameter.
   * 
   * @param swcvHrn The HRN of the software component version to which the
   *        workspace is associated.
   * @return The workspaceID that corresponds to the software component version,
   *         whose HRN is passed as parameter.
   */
  String getWorkspaceID(String swcvHrn) throws XiTransportException,
      ResourceException;

  /**
   * This method stores the Propagation Request ID of a
   * transport rule set that is implicitely addressed by this
   * workspace.<br>
   * This is done to make Transport rule sets aware that they
   * are executed as a consequence of a IB Propagation Request
   *
   * @param workspaceID The workspace ID that this transport rule set
   *      is associated with.
   * @param propRequestID The ID of the propagation request that resulted
   *      in this transport.
   */
  public void setPropagationRequestID( String workspaceID,
    String propRequestID ) throws XiTransportException, ResourceException;

  /**
   * This method returns the ID of the Propagation Request that
   * initiated the execution of this transport rule set.
   *
   * @param workspaceID The workspace ID that is associated with this
   *      transport rule set.
   *@return The Propagation Request ID stored for the passed workspace
   */
  public String getPropagationRequestID( String workspaceID )
    throws XiTransportException, ResourceException;

  /**
   * Writes a changelist to the application server's file system. The option of
   * indicating the intended changelist size allows the XiTransportClient to pass
   * this information to the receiving end, where it can already figure out
   * whether enough space for storing the changelist is available.
   * 
   * @param changelistData An InputStream object on whose content this method
   *        operates. The method reads from it until it encounters an
   *        end-of-stream. This object remains under control of the user - it
   *        will not be closed by this method.
   * @return The path of the written changelist file.
   */
  String writeChangelistData(InputStream changelistData, long bufferSize)
      throws XiTransportException, ResourceException;

  /**
   * Writes a changelist to the application server's file system.
   * 
   * @param changelistData the data of the actual changelist.
   * @return The path of the written changelist file.
   */
  String writeChangelistData(InputStream changelistData)
      throws XiTransportException, ResourceException;

  /**
   * Writes a support package to the application server's file system. The option
   * of indicating the intended support package size allows the CMS client to
   * pass this information to the receiving end, where it can already figure out
   * whether enough space for storing the support package is available.
   * 
   * @param spNumber The number of the support package that the method stores.
   *        This number needs to be passed again when the support package is to
   *        be integrated.
   * @param spData The actual support package data.
   * @param bufferSize The size in byte of <code>spData</code>.
   * 
   */
  void writeSupportPackageData(int spNumber, InputStream spData, long bufferSize)
      throws XiTransportException, ResourceException;

  /**
   * Writes a support package to the application server's file system.
   * 
   * @param spNumber The number of the support package that the method stores.
   *        This number needs to be passed again when the support package is to
   *        be integrated.
   * @param spData The actual support package data.
   * 
   */
  void writeSupportPackageData(int spNumber, InputStream spData)
      throws XiTransportException, ResourceException;

  /**
   * This method integrates changelist from a file into another workspace within
   * the same CMS node. It is typically called after a call to
   * 
   * {@link XiTransportClient#writeChangelistData(InputStream, long)} or after a
   * call to {@link XiTransportClient#writeChangelistData(InputStream)}.
   * 
   * @param changelistID caption of the changelist to integrate
   * @param targetWorkspace The ID of the workspace where the changelist will
   *        be propagated to.
   * @return A ConflictData object containing details about any integration
   *         conflicts that might have occurred.
   */
  ConflictData integrateChangelist(String changelistID, String targetWorkspace)
      throws XiTransportException, ResourceException;

  /**
   * This method integrates a support package into a workspace.
   * 
   * @param targetWorkspace The caption of workspace that the support package
   *        shall be copied to.
   * @return A ConflictData object containing details about any integration
   *         conflicts that might have occurred.
   */
  ConflictData integrateSupportPackage(int spNumber, String targetWorkspace)
      throws XiTransportException, ResourceException;

  /**
   * Creates a support package from a version management data snapshot within the
   * specified workspace.
   * 
   * @param swcvHrn The HRN of the software component version that contains the
   *        snapshot
   * @param spNumber The number of the resulting support package. <br>
   *                 In case a negativer Number is passed this method will fail. <br>
   *                 Info to Patch creation: The PAT-Clients increases the
   *                 spNumber. so the number must be greater or equal to the
   *                 last _assembly_ upgrade spNumber.
   * @param anonymizeSysIds true if system numbers shall be "hidden" (their
   *        prefixes changed to 'xxx')
   * @return An InputStream that users can read the support package from
   */
  InputStream createSupportPackage(String swcvHrn, int spNumber,
      boolean anonymizeSysIds) throws XiTransportException, ResourceException;

  
  /**
   * Creates a support package from a version management data snapshot within the
   * specified workspace.
   * 
   * @param swcvHrn The HRN to the software component version that contains the
   *        snapshot
   * @param spNumber The number of the snapshot within the software component
   *        version whose content will be put into a package
   * @param anonymizeSysIds Indicates whether or not technical system IDs of the
   *        IB components to be exported should be put in anonymized form into
   *        the support package.
   * @param isFinalAssembly Indicates whether a final or patch support package
   *        will be created. Only final packages can be used for production
   *        upgrade. 
   * @return An InputStream that users can read the support package from
   */
  InputStream createSupportPackage(String swcvHrn, int spNumber,
      boolean anonymizeSysIds, boolean isFinalAssembly)	throws XiTransportException, ResourceException;

  /** 
   * @param changelistID caption of the changelist to read from.
   * @return Possibly null if changelist is empty. An InputStream that users can read the changelist from.
   */
  InputStream readChangelistData(String changelistID)
      throws XiTransportException, ResourceException;

  /**
   * Passed changelist will first be promoted from source workspace to reference workspace and after that from reference workspace to target workspace.
   *
   * @param changelistID caption of the changelist to read from
   * @param workspaceID the workspace where the changelist will be promoted from
   * @return An InputStream that users can read the changelist from.
   */
  InputStream readChangelistData(String changelistID, String workspaceID)
      throws XiTransportException, ResourceException;

  /**
   * This method detects the number of active
   * collisions within one workspace associated with the workspace id passed as argument.
   * 
   * @param workspaceID Id of the workspace for which the number of collisions
   *        shall be detected.
   * @return The number of active collisions in the workspace for which ID was passed
   *           an int;
   */
  int getNumberOfCollisions(String workspaceID)
      throws XiTransportException, ResourceException;

  /**
   * This method creates from the passed swcv HRN a list of changelists 
   * that were closed and not yet exported but should be exported (propagated to reference)
   * 
   * @param swcvHrn The HRN of the software component version whose ACTIVE WS changelists should be exported.
   * @throws ResourceException if some resources could not be acquired 
   * @throws XiTransportException if something uncommon happens
   * @return versionset array with one or more elements or a versionset arry of length 0 if no versionsets exist  
   */  
  XiCmsVersionset[] getExportChangelists(String swcvHrn)
      throws XiTransportException, ResourceException;

  /** Attention, for internal use only. Please use method with the same name without versionset argument.
   * 
   * @param clids An array of changelist identifiers to read from. The order of the changelist in this array determines the order
   *  of changelist in the resulting input stream. Using the same id twice results in containing the changelist twice in the result stream.
   * @param swcvHrn The swcv hrn to determine the transport rule set to use
   * @throws ResourceException if some resources could not be acquired 
   * @throws XiTransportException if something uncommon happens
   * @return An InputStream that users can read the changelists from. 
   */
  public InputStream readChangelistData(String clids[], String swcvHrn) throws XiTransportException,ResourceException;

  
  
  
  /**
   *  Marks all changelistIds in the array as "exported" so that getExportChangelists will not return this changelists.
   * @param changelistIds
   * @throws ResourceException if some resources could not be acquired 
   * @throws XiTransportException if something uncommon happens
   * 
   */
  void markChangelistsAsExported(String[] changelistIds) throws XiTransportException,ResourceException;
  
}
