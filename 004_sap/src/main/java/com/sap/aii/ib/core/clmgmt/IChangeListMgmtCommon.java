package com.sap.aii.ib.core.clmgmt;

/**
 * Provides common constants valid for all changelists managed through XI. <br>
 */
public interface IChangeListMgmtCommon extends IChangeListMgmtCommon_PvcTx
{
	/**
	 * Defines the number of allowed entities to be contained in a XI changelist allowing for complex 
	 * blocking operations (e.g. activation, revert, etc.). Blocking might occur in batch.<br> 
	 */
	int ACTIVATION_BLOCKING_SIZE = 550;
	
	/**
	 * Defines the number of allowed entities to be contained in a XI changelist allowing for complex 
	 * blocking operations (e.g. activation, etc.). Blocking might occur in batch.<br> 
	 */
	int ACTIVATION_BLOCK_SIZE = 500;
}
