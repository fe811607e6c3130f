package com.sap.aii.ibtransportclient;

import java.io.Serializable;

/**
 * This interface represents the basic details about a support packages (SP).
 */
public interface XiCmsSpInfo extends Serializable {
	
	/**
	 * Returns the number of the support package.
	 * 
	 * @return the number of the support package
	 */
	public abstract int getSpNumber();

	/**
	 * Returns the unique snapshot caption of the support package within the
	 * collaboration workspace (CWS).
	 * 
	 * @return the unique snapshot caption of the support package
	 */
	public abstract String getSnapshotId();

	/**
	 * Returns the caption of the support package.
	 * 
	 * @return the caption of the support package
	 */
	public abstract String getCaption();

}
