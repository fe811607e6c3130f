/*
 * Declares one creation callback that gets the execution context, create panel, dialog and check
 * result, and returns a CreateResult.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

public interface ICreateAction {
	/**
	 * Failures can surface as ExecuteException, the only checked exception this method declares.
	 */
	public CreateResult create(IExecutionContext execContext,
							ICreatePanel panel,
							BaseDialog dialog,
							ICheckResult checkResult) throws ExecuteException ;

}
