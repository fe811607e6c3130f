package com.sap.aii.ib.client.misc;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * This class represents the client proxy of the <code>MiscServices</code>
 * 
 */
public class MiscServicesHandler {

	/** the set of misc services */
	private MiscServices miscServices;
	
	/** 
	 * Constructor
	 * @throws ResourceException If exception occurs
	 */
	private MiscServicesHandler() throws ResourceException {		
		// Constructing MiscServices may throw ResourceException, which then propagates out of
		// newInstance.
		miscServices = new MiscServices();
	}
	
	/** 
	 * Returns a new instance of this class
	 * @return {@link MiscServicesHandler}
	 * @throws ResourceException
	 */
	public static MiscServicesHandler newInstance() throws ResourceException {
		// A fresh handler with its own MiscServices is made per call; instances are not shared.
		return new MiscServicesHandler();
	}

	/** 
	 * WhoAmI determines the current transaction participant information for the current user.
	 * @return <code>SLDElement</code>
	 */
	public SLDElement whoAmI()
		throws UserAuthorizationException, ResourceException {

		return miscServices.whoAmI();
	}
	/** 
	 * Returns the integration directory of this system
	 * @return <code>SLDElement</code>
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 */
	public SLDElement getMyIntegrationDirectory()
		throws UserAuthorizationException, ResourceException {
		
		return miscServices.getMyIntegrationDirectory();
	}
	/**
	 * Returns the integration repository of this system
	 * @return <code>SLDElement</code>
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 */
	public SLDElement getMyIntegrationRepository()
		throws UserAuthorizationException, ResourceException {

		return miscServices.getMyIntegrationRepository();
	}
	/**
	 * Returns the integration server of this system
	 * @return <code>SLDElement</code>
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 */
	public SLDElement getMyIntegrationServer()
		throws UserAuthorizationException, ResourceException {

		return miscServices.getMyIntegrationServer();
	}
	/**
	 * Returns the runtime management server of this system
	 * @return <code>SLDElement</code>
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 */
	public SLDElement getMyRuntimeManagementServer()
		throws UserAuthorizationException, ResourceException {

		return miscServices.getMyRuntimeManagementServer();
	}
	/**
	 * This method clears the data cached by the services "getMyRuntimeManagementServer",
	 * "getMyIntegrationRepository", "getMyIntegrationDirectory", and "whoAmI".
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 */
	public void clearSLDCache()
		throws UserAuthorizationException, ResourceException {

			// After this, the next whoAmI or getMy... call has to fetch its SLD data again instead
			// of using the cache.
			miscServices.clearSLDCache();
	}
	
	/**
	 * Executes the given check on the given integration objects.
	 * @param pObjectsToCheck {@link Link}
	 * @param pCheck {@link IComponentCheckInfo}
	 * @return IComponentCheckResult {@link IComponentCheckResult}
	 */
	public IComponentCheckResult executeComponentCheck(List<Link> pObjectsToCheck, IComponentCheckInfo pCheck) throws ResourceException {
		// Runs one check; executeComponentChecks runs several checks over the same object list in
		// one call.
		return miscServices.executeComponentCheck(pObjectsToCheck, pCheck);
	}

	/**
	 * Method executes checks and returns their results. For more details, see {@link IComponentCheckInfo} and
	 * {@link IComponentCheckResult}. The parameter list pChecks contains all checks that
	 * have to be executed.
	 * @param pObjectsToCheck
	 * @param pChecks
	 * @return
	 * @throws ResourceException
	 */
	public List<IComponentCheckResult> executeComponentChecks(List<Link> pObjectsToCheck, List<IComponentCheckInfo> pChecks) throws ResourceException {
		return miscServices.executeComponentChecks(pObjectsToCheck, pChecks);
	}

	/**
	 * Method returns all installed checks.
	 */
	public List<IComponentCheckInfo> getAllComponentChecks() {
		// Unlike the other methods this one declares no checked exception.
		return miscServices.getAllComponentChecks();
	}

}
