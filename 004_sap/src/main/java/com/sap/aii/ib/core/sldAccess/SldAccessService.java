/*
 * Interface for reading software component versions from the SLD server and storing them. Both
 * read methods declare SldProcessException and SldAccessException, while storeSwcv declares
 * update-refusal, warning-message and consistency exceptions instead, so callers handle different
 * failure sets per call.
 */
package com.sap.aii.ib.core.sldAccess;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * SldAccess - access to the SLD-Server
 * 
 */
public interface SldAccessService {

	SwcvSLDDefinition getSwcv(Link aLink)
			throws UserAuthorizationException, ResourceException,
			SldProcessException, SldAccessException;

	/**
	 * Returns a raw List, so the element type is not fixed by this signature.
	 */
	List getSwcvLinks()
			throws UserAuthorizationException, ResourceException,
			SldProcessException, SldAccessException;

	void storeSwcv(SwcvSLDDefinition aSwcv,
			WarnMessageOptions aConfirmedWarnMessageOptions)
			throws UserAuthorizationException, ResourceException,
			UpdateRefusedException, WarnMessageException,
			ConsistencyException;

}
