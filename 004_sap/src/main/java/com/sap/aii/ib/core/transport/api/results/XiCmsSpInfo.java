package com.sap.aii.ib.core.transport.api.results;

import java.io.Serializable;

/**
 * Serializable, so implementations must keep their fields serializable.
 */
public interface XiCmsSpInfo extends Serializable
{
	/**
	 * @return Returns the snapshotId.
	 */
	String getSnapshotId();

	/**
	 * @return The spNumber.
	 */
	int getSpNumber();

	/**
	 * @return The caption for this CMS snapshot.
	 */
	String getCaption();
}
