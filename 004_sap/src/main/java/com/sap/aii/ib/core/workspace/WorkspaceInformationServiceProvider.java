package com.sap.aii.ib.core.workspace;

import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Provides access to the WorkspaceInformationService.<br>
 * 
 *
 */
public class WorkspaceInformationServiceProvider {

	/**
	 * Calls are handed to the registered implementation; until registerServiceImpl has run,
	 * getAllCaptions throws NullPointerException.
	 */
	private static WorkspaceInformationServiceInternalImpl instance = new WorkspaceInformationServiceInternalImpl();

	/**
	 * Returns an instance of the WorkspaceInformationService.<br>
	 */
	public static WorkspaceInformationService getWorkspaceInformationService() {
		return instance;
	}
	/**
	 * Registers an implementation of the WorkspaceInformationService.
	 *
	 * @param impl the implementation class of the WorkspaceInformationService
	 */
	public static void registerServiceImpl(WorkspaceInformationService impl) {
		instance.registerServiceImpl(impl);
	}

	private static class WorkspaceInformationServiceInternalImpl implements WorkspaceInformationService {
		/**
		 * Static field, so a later registration replaces the earlier one for every caller.
		 */
		static WorkspaceInformationService staticRegistration;

		public void registerServiceImpl(WorkspaceInformationService impl) {
			WorkspaceInformationServiceInternalImpl.staticRegistration = impl;
		}

		public WorkspaceIdCaptionPair[] getAllCaptions() throws ResourceException {
			return staticRegistration.getAllCaptions();
		}
	}
}
