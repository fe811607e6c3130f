package com.sap.aii.utilxi.misc.api;

import java.util.ArrayList;

/**
 * <p>
 * Contains the result (list of BatchResults) of a server request send from the IBatchExecutor.
 * </p>
 * <p>
 * A BatchResultContainer consists of an ArrayList of BatchResults<br/>
 * Every BatchResults within the BatchResult Container should have a methodID reference, that is assigned
 * to the result. This methodID corresponds to the methodID of the BatchMethod, which process the called method.
 * So both use the same methodID.<br/>
 * <br/>
 * </p>
 */
public class BatchResultContainer extends ArrayList
{
	/**
	 * A raw ArrayList: add() from the superclass also accepts objects that are not BatchResults,
	 * so readers should not rely on the element type.
	 */
	public void addBatchResult(BatchResult batchResult)
	{
		this.add(batchResult);
	}
}
