package com.sap.aii.ibtransportclient;

import com.sap.aii.util.misc.api.ResourceException;

import java.io.InputStream;
import java.net.URL;

/**
 * This subclass provides additional test functions to the 
 * {@link XiTransportClient} object.
 */
public interface XiTransportTestClient extends XiTransportClient {

  /**
   * This method is used by Test Clients to simulate the processing of a
   * versionset trigger performed by CMS server. It must be invoked explicitely
   * by the calling client.
   * 
   * @param swcvHrn The HRN of the software component version that an action refers to
   * @param moveContentToReference boolean that indicates whether the versionset 
   *          moves content to the reference workspace or not.
   * @param emptyVersionset whether an empty versionset shall be created
   * @param targetVersionsetID The ID of the target versionset
   * @return String containing the versionset which the versionset trigger simulated
   */
  public abstract String simulateVersionsetTrigger(String swcvHrn, boolean moveContentToReference, boolean emptyVersionset,
                                 String targetVersionsetID) throws XiTransportException, ResourceException;
  
  /**
   * Test variant of {@link XiTransportClient#getExportChangelists(String)}.
   * 
   * @param swcvHrn The HRN of the software component version whose changelists should be exported.
   * @param testMode flag passed on to the server for test purposes
   * @return versionset array, possibly of length 0
   */
  public abstract XiCmsVersionset[] getExportChangelists(String swcvHrn, boolean testMode)
      throws XiTransportException, ResourceException;

	/**
	 * This method is used by the Test Client to create a support package, just like
	 * createSupportPackage() with the additional capabitity to force enabling the CmsTrigger 
	 * mechanism.	 
	 * 
	 * @param swcvHrn The HRN of the software component version that contains 
	 *                the snapshot
	 * @param spNumber The number of the resulting support package.
	 * @param anonymize Indicates whether system IDs shall be anonymized.
	 * @param thisIsFinalAssembly Indicates whether a final support package will be created.
	 * @param forceCmsEnabling Indicate whether CmsEnabling should be forced.
	 * 
	 * @return An InputStream that users can read from.
	 */
	public abstract InputStream createSupportPackage(String swcvHrn, int spNumber,
			boolean anonymize, boolean thisIsFinalAssembly, boolean forceCmsEnabling) throws XiTransportException,
			ResourceException;
                  
	/**
	 * Returns the information about the most recent support package
	 * that was already generated for a specific software component
	 * version.
	 * 
	 * @param swcvId The ID of the software component version whose most
	 *        recent support approval information shall be returned
	 * @return the approval information about the most recent support
	 *         package
	 */
	public abstract XiCmsSpInfo getMaxSp(String swcvId)
			throws XiTransportException, ResourceException;  
  
  
	/**
	 * This method mimics the method in the super class but handles everything slightly differently. <br>
	 * <br>
	 * This method is supposed to be called by the test client only. Use (XiTransportClient) setWorkspaceID for the productive scenario! 
	 * The boolean parameter triggers some special behaviour in the response message handler.  
	 */
	public void setWorkspaceID(String workspaceID, String swcvHrn,
			URL cmsServer, SystemRole systemRole, boolean testMode) throws XiTransportException, ResourceException;
	
	/**
	 * This method mimics the method in the super class but handles everything slightly differently. <br>
	 * <br>
	 * This method is supposed to be called by the test client only. Use (XiTransportClient) writeChangelistData for the productive scenario! 
	 */
	public String writeChangelistData(InputStream changelistData, long bufferSize, boolean testMode)
			throws XiTransportException, ResourceException;
  
	/**
	 * This method mimics the method in the super class but handles everything slightly differently. <br>
	 * <br>
	 * This method is supposed to be called by the test client only. Use (XiTransportClient) writeChangelistData for the productive scenario! 
	 */
	public String writeChangelistData(InputStream changelistData, boolean testMode)
			throws XiTransportException, ResourceException;
  
	/**
	 * This method mimics the method in the super class but handles everything slightly differently. <br>
	 * <br>
	 * This method is supposed to be called by the test client only. Use (XiTransportClient) writeSupportPackageData for the productive scenario! 
	 */
	public void writeSupportPackageData(int spNumber, InputStream spData, boolean testMode)
			throws XiTransportException, ResourceException;
  

}
