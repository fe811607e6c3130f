package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.lcr.api.cimclient.CIMBatchHandle;
import com.sap.lcr.api.cimclient.CIMBatchResult;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterService;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XIRemoteAdminService;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.Collection;

/**
 * Class SldProxy enables access to the SLD (System Landscape Directory)
 * for XI entities. It reads, registers and removes XI entities such as
 * domains, subsystems, integration servers and adapters.
 * 
 * @see com.sap.lcr.api.cimclient.CIMClient
 */
public abstract class SldProxy {
	
	/**
	 * BASIS_VERSION and BASIS_VERSION_APPLCOMP are parallel arrays: entry i of one matches entry i
	 * of the other, for example "640" with XI_30_A. Both must keep the same length and order.
	 */
	protected final static String[] BASIS_VERSION = {"610","620",
													 "640","70",
													 "710","711",
													 "72"};
	protected final static ApplCompLevel[] BASIS_VERSION_APPLCOMP = {ApplCompLevel.Constants.XI_10_A,
															      	 ApplCompLevel.Constants.XI_20_A,
															      	 ApplCompLevel.Constants.XI_30_A,
															      	 ApplCompLevel.Constants.XI_70_A,
															      	 ApplCompLevel.Constants.XI_71_A,
															      	 ApplCompLevel.Constants.XI_711_A,
												   				     ApplCompLevel.Constants.XI_72_A};
	/**
	 * SAP_BASIS and SAP_XI_20 hold the component names used in the SLD ("APPINT" for SAP_XI_20).
	 */
	protected final static String SAP_BASIS = "SAP_BASIS";
	protected final static String SAP_XI_20 = "APPINT";

	protected final static String PROP_NAME = "Name";
	protected final static String PROP_VERSION = "Version";
	protected final static String XI_RT_TYPE = "XI-CONT";

	/**
	 * asCaption cuts captions down to this length.
	 */
	protected final static int MAX_CAPTION_SIZE = 64;

	private String localDomainName = null;
	
	/**
	 * This flag has effect only while a local domain name is set; see isLocalScope().
	 */
	private boolean isLocalScope = false;
	
	/**
	 * accessApproach is the way the client accesses the SLD.
	 */
	private char accessApproach = 's';
	private final Logger log = Logger.getLogger( SldProxy.class.getName() );
	
	/**
	 * The simple constructor.
	 */
	protected SldProxy() {
		super();
	}
	
	/**
	 *  Disconnect from SLD
	 */
	protected abstract void disconnectFromSld();
	
	/**
	 * Loads the SLD for access.
	 * 
	 * @param providedSld is the SLD instance for access.
	 *              
	 * @throws XISldException If the SLD access fails for some reason.
	 *            
	 */
	protected abstract void loadSld(SystemLandscapeDirectory providedSld) 
																	throws XISldException;

	/**
	 * Test method to add a certain number of software components in the SLD.  
	 * 
	 * @param count is the number of components to be added to the SLD.
	 *
     * @return The collection of the created components.
     * 
     * @throws LcrException in case of problems with the LCR.
     *         CIMClientException in case of serious problems.
	 */
	public abstract Collection testAddSWCs(int count) throws LcrException,
												    	  		 CIMClientException;

	/**
	 * Creates count XI software component objects for test purposes.
	 * 
	 * @param count is the number of elements to be created.
	 * 
	 * @param failMode controls how the creation should behave.
	 * 
	 * @return The collection of the created objects.
	 */
	public abstract Collection testCreateXISWCs(final int count,
												final int failMode);
	
	/**
	 * Builds a caption string to be used in the __Caption property of SLD
	 * objects.
	 * 
	 * @param rawCaption is a string which should be used. To fit with SLD
	 *        formats, rawCaption is "straitened" to the maximal valid length
	 * 
	 * @return the valid string with the given input to be used as caption.
	 */
	protected String asCaption(String rawCaption) {
		// A caption longer than MAX_CAPTION_SIZE (64) is cut down by SldUtil.straiten to fit the
		// SLD caption format.
		return SldUtil.straiten(rawCaption, MAX_CAPTION_SIZE);
	}

	/**
	 * Checks the result of a batch request for exceptions and throws
	 * a corresponding exception if there are any.
	 * 
	 * @param hit is the batch request sent.
	 * 
	 * @param result is the result from sending hit.
	 * 
	 * @throws XISldException If the result contains an error. 
	 */
	public abstract void checkExceptions(CIMBatchHandle hit,
										 CIMBatchResult result) 
													throws XISldException;


	/**
	 * Gets an XI domain that is registered in SLD.
	 * 
	 * @param domainName is the name of the domain.
	 * 
	 * @return the domain that is read from SLD.
	 * 
	 * @throws SldReadFailedException if problems occurred during the access to
	 * 		   SLD.
     * 
     * @see com.sap.lcr.api.sapmodel.SAP_XIDomain
	 */
	public abstract SAP_XIDomain getXIDomain(String domainName) 
																throws SldReadFailedException;
	
	/**
	 * Gets an XI subsystem that is registered in SLD.
	 * 
	 * @param domainName is the name of the domain.
	 * 
	 * @param subSysName is the name of the subsystem.
	 * 
	 * @return the subsystem that is read from SLD.
	 * 
	 * @throws XISldException internal exception occurred.
     * 
     * @see com.sap.lcr.api.sapmodel.SAP_XISubSystem
	 */
	public abstract SAP_XISubSystem getXISubSystem(String domainName, String subSysName) throws XISldException;

	/**
	 * Checks whether the data belong to local scope.
	 * 
	 * @return false if no local domain name is set; otherwise the local
	 *         scope flag.
	 */
	protected boolean isLocalScope() {
		// Without a local domain name the scope is never local, whatever setLocalScope last
		// stored.
		if(getLocalDomainName() == null)
			return false;
		
		return isLocalScope;
	}

	/**
	 * Gets the local domain name.
	 * 
	 * @return the local domain name.
	 */
	protected String getLocalDomainName() {
		return localDomainName;
	}

	/**
	 * Sets whether the data belong to local scope.
	 * 
	 * @param isLocal is a boolean value that represents whether data belong
	 * 	      to the local scope.
	 */
	protected void setLocalScope(boolean isLocal) {
		// Stores the flag only; isLocalScope() still returns false until a local domain name is
		// set.
		isLocalScope = isLocal;
	}

	/**
	 * Sets the local domain name.
	 * 
	 * @param localDomainName the local domain name to set.
	 */
	protected void setLocalDomainName(String localDomainName) {
		this.localDomainName = localDomainName;
	}

	/**
	 * Gets the way the current SLD access is made.
	 * 
	 * @return the char value for the access approach.
	 */
	protected char getAccessAproach() {
		return accessApproach;
	}

	/**
	 * Sets the way the current SLD access is made.
	 *
	 * @param accessWay is the value for the way that should be set.
	 */
	protected void setAccessAproach(char accessWay) {
		accessApproach = accessWay;
	}

	/**
	 * Removal method in the SLD for an instance.
	 * 
	 * @param className is the name of the class in SLD.
	 * 
	 * @param instanceDescr specifies the instance to be deleted.
	 * 		  
	 * @throws DeregistrationFailedException If the removal process fails
	 * 		   for some reason.
	 * 		  
	 * @see #removeEntity(XIEntityInSld)
	 */
	protected abstract void remove(String className,
								   String instanceDescr)
							throws DeregistrationFailedException;
	
	/**
	 * Removal method in the SLD for some XIEntityInSld: It uses the
	 * method remove(String, String). The removal of all associated
	 * registrations is responsibility of the caller.
	 * 
	 * @param anEntity to be removed. Must not be null.
	 * 
	 * @throws DeregistrationFailedException If the removal process fails
	 * 		   for some reason, including the case that anEntity is null.
	 * 
	 * @see #remove(String, String)
	 */
	protected void removeEntity(XIEntityInSld anEntity) throws DeregistrationFailedException {
		// A null entity is reported as an invalid argument wrapped in
		// DeregistrationFailedException, so callers only need to handle the declared exception
		// type.
		if(anEntity == null) 
			throw new DeregistrationFailedException(
										XISldException.invalidArgument("anEntity", "null"));
		
		// Only this entity is removed; removing any associated registrations first is up to the
		// caller.
		remove(anEntity.getSldClassName(),
			   anEntity.getSldInstanceName());
	}

	/**
	 * Removes a J2EE subsystem from the SLD.
	 * 
	 * @param aJavaSubSystem is the subsystem to be removed.
	 * 
	 * @throws DeregistrationFailedException If the removal fails.
	 */
	protected abstract void removeJavaSubSystem(JavaSubSystem aJavaSubSystem)
							throws DeregistrationFailedException;

	/**
	 * Removes an XI domain from the SLD.
	 * 
	 * @param aXIDomain is the domain to be removed.
	 * 
	 * @throws DeregistrationFailedException If the removal fails.
	 */
	protected abstract void removeDomain(XIDomain aXIDomain)
							throws DeregistrationFailedException;

	/**
	 * Removes an XI service from the SLD.
	 * 
	 * @param aXIService is the service to be removed.
	 * 
	 * @throws DeregistrationFailedException If the removal fails.
	 */
	protected abstract void removeService(XIService aXIService)
							throws DeregistrationFailedException;

	/**
	 * Removes an integration server from the SLD.
	 * 
	 * @param anIntegrationServer is the integration server to be removed.
	 * 
	 * @throws DeregistrationFailedException If the removal fails.
	 */
	protected abstract void removeIntegrationServer(XIIntegrationServer anIntegrationServer)
							throws DeregistrationFailedException;

	/**
	 * Removes an integration repository from the SLD.
	 * 
	 * @param anIntegrationRepository is the integration repository to be removed.
	 * 
	 * @throws DeregistrationFailedException If the removal fails.
	 */
	protected abstract void removeIntegrationRepository(XIIntegrationRepository anIntegrationRepository)
							throws DeregistrationFailedException;

	/**
	 * Removes the software components of an integration repository from the SLD.
	 * 
	 * @param anIntegrationRepository is the integration repository.
	 * 
	 * @throws XISldException If the removal fails.
	 */
	protected abstract void removeSWCs(XIIntegrationRepository anIntegrationRepository)
							throws XISldException;
	
	/**
	 * Registers a J2EE subsystem in the SLD.
	 * 
	 * @param aJavaSubSystem is the information object that contains
	 * 		  all information about the J2EE subsystem to be registered.
	 * 
	 * @throws RegistrationFailedException If the registration fails
	 * 		   for some reason.
	 */
	protected abstract void addJavaSubSystem(JavaSubSystem aJavaSubSystem)
													throws RegistrationFailedException;

	/**
	 * Registers an XI domain in the SLD.
	 * 
	 * @param aXIDomain is the description of the added domain.
	 * 
	 * @throws RegistrationFailedException If the registration fails
	 * 		   for some reason.
	 */
	protected abstract void addDomain(XIDomain aXIDomain) 
												throws RegistrationFailedException;

	/**
	 * Registers an integration server in the SLD.
	 * 
	 * @param aXIInegrationServer  is the integration server object
	 * 		  to be registered.
	 * 
	 * @throws RegistrationFailedException If the registration fails
	 * 		   for some reason.
	 * 
	 * @see #addJavaSubSystem(JavaSubSystem)
	 */
	protected abstract void addIntegrationServer( final XIIntegrationServer aXIInegrationServer)
							throws RegistrationFailedException;

	/**
	 * Reads the central application server of the given ABAP client system.
	 * 
	 * @param itssystem is the system object with the information
	 * 		  of the basis system.
	 * 
	 * @return the central application server instance as a string.
	 * 
	 * @throws SldReadFailedException if read issues occur.
	 */
	protected abstract String readCentralAppServer(AbapClientSystem itssystem) 
											throws SldReadFailedException;
	
	/**
	 * Add a XIRemoteAdmin service at the XI subsystem.
	 * 
	 * @param aXISubSystem is the subsystem containing the service
	 * 
	 * @param name is the technical name of the component
	 * 
	 * @param version is the version.
	 * 
	 * @param caption is the caption of the component.
	 * 
	 * @param aDescription is the description of the component.
	 * 
	 * @return the added XIRemoteAdminService.
	 * 
	 * @throws XISldException if the registration fails for some reason
	 * 
	 * @see #addXIAdapterService(SAP_XISubSystem, String, String, String, String)
	 */
	protected abstract SAP_XIRemoteAdminService addXIRemoteAdminService( final
																		SAP_XISubSystem    aXISubSystem,
																	 final
																	 	String              name,
																	 final 
																		String             version, 

																	 final
																		String caption,
																	 final
																		String aDescription)
														throws XISldException;

	/**
	 * Add a XIAdapter service at the XI subsystem.
	 * 
	 * @param aXISubSystem is the subsystem containing the service
	 * 
	 * @param name is the technical name of the component
	 * 
	 * @param version is the version.
	 * 
	 * @param caption is the caption of the component.
	 * 
	 * @param aDescription is the description of the component.
	 * 
	 * @return the added XIAdapterService.
	 * 
	 * @throws XISldException if the registration fails for some reason
	 * 
	 * @see #addXIRemoteAdminService(SAP_XISubSystem, String, String, String, String)
	 */
	protected abstract SAP_XIAdapterService
															 addXIAdapterService( final
														 										 SAP_XISubSystem    aXISubSystem,
														 										 final
														 											String              name,
														 										 final 
														 											String             version, 

														 										 final
														 											String caption,
														 										 final
														 											String aDescription)
										throws XISldException;

	/**
	 * Reads the contents of some entity in the SLD and returns them
	 * in an SldRepresentation.
	 * 
	 * @param anEntity describes the entity to be read  
	 * 
	 * @return The SldRepresentation of the entity.
	 * 
	 * @throws SldReadFailedException When reading fails.
	 */
	protected abstract SldRepresentation readEntity(XIEntityInSld anEntity)
															throws SldReadFailedException;

	/**
	 * Reads the contents of some integration server in the SLD.
	 * 
	 * @param anIntegrationServer   defines the corresponding
	 * 		  entity in SLD.
	 * 
	 * @return The SldRepresentation of the integration server.
	 * 
	 * @throws SldReadFailedException If the reading fails
	 *         for some reason.
	 *         
	 * @see XIIntegrationServer
	 * @see SldRepresentation
	 */
	protected abstract SldRepresentation
									   readIntegrationServer( XIIntegrationServer anIntegrationServer)
																throws SldReadFailedException;

	/**
	 * Reads the contents of some adapter that is registered in the SLD.
	 * 
	 * @param anAdapter describes the entity to be read  
	 * 
	 * @return The SldRepresentation of the adapter.
	 * 
	 * @throws SldReadFailedException When reading fails.
	 */
	protected abstract SldRepresentation readAdapter( XIAdapter anAdapter) 
															throws SldReadFailedException;

	/**
	 * Reads the contents of some java subsystem that is registered in the SLD.
	 * 
	 * @param aJavaSubSystem describes the entity to be read  
	 * 
	 * @return The SldRepresentation of the java subsystem.
	 * 
	 * @throws SldReadFailedException If the reading fails for some reason.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_JavaSubSystem
	 */
	protected abstract SldRepresentation readJavaSubSystem(JavaSubSystem aJavaSubSystem)
																throws SldReadFailedException;
	
	/**
     * Reads the contents of a java proxy runtime that is registered in the SLD.
     * 
     * @param aRuntime is the object
     * 
     * @return The SldRepresentation of the runtime.
     *  
     *  @throws SldReadFailedException if something fails to read
	 *         correctly
     */
    protected abstract SldRepresentation
                                         readJavaProxy(JavaProxyRuntime aRuntime)
                                         			throws SldReadFailedException;
}
