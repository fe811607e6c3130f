/*
 * Serializable type for upload sources that exposes only a type label.
 */
package com.sap.aii.ib.sbeans.upload;

import java.io.Serializable;

public interface SourceID extends Serializable {
	public String getSourceType();
}
