/*
 * Release 2.0 system type names, file prefix and extension; the class is package-private, so only
 * this package reads them.
 */
package com.sap.aii.ib.core.transport.api.constants;

import java.io.Serializable;

class TransportConstants20 implements Serializable
{
	private static final long serialVersionUID = 42L;

	static final String DIRECTORY_Xi_2_0       = "IBC 2.0";
	static final String REPOSITORY_Xi_2_0      = "IBD 2.0";
	static final String TRANSPORTFILE_Xi_2_0_PREFIX = "XI2_0";
	public static final String Xi_2_0_ZIPPED_TPFILE_EXTENSION             = ".tpt";
}
