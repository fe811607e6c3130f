package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Gives general workspace information.
 *
 */
public interface WorkspaceInformationService extends InternalService {
	/**
	 * Returns all known workspaces with a display name.
	 * @return they all.
	 * @throws ResourceException if communication fails
	 */
	WorkspaceIdCaptionPair[] getAllCaptions() throws ResourceException;

	/**
	 * Workspace ids are pragmatically "renamed", so simply use caption instead of complex two parts name.
	 *
	 */
	public static class WorkspaceIdCaptionPair {
		/** id */
		public WorkspaceId wkId;
		/** Pretty SWCV name e.g. XY 4.0 SP01 */
		public String caption;
	}
}
