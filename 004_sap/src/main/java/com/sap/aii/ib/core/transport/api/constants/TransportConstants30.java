/*
 * Release 3.0 constants for system types, transport file prefixes and PRA archive entries;
 * package-private and read by TpReleaseAbstractor and TransportConstants71.
 */
package com.sap.aii.ib.core.transport.api.constants;

import java.io.Serializable;

class TransportConstants30 implements Serializable 
{
	private static final long serialVersionUID = 42L;
	
	static final String DIRECTORY_Xi_3_0       					  = "IBC 3.0";
	static final String REPOSITORY_Xi_3_0      			          = "IBD 3.0";
	static final String EXT_DATA_Xi_3_0      			          = "EXT 3.0";	
	 	
	static final String TRANSPORTFILE_Xi_3_0_PREFIX               = "XI3_0";
	static final String TRANSPORTFILE_Xi_3_0_PRA_PREFIX           = "";
	static final String Xi_3_0_PRA_SP_EXTENSION        	          = ".sc";
	static final String Xi_3_0_PRA_CL_EXTENSION        	          = ".cl";
	static final String Xi_3_0_PRA_SS_EXTENSION        	          = ".ss";
	public static final String Xi_3_0_ZIPPED_TPFILE_EXTENSION     = ".tpz";

	/**
	 * isSupportedPraZipEntry joins this prefix with the 7.1 extensions and compares
	 * case-sensitively, so "SOURCEARCHIVES/XI/a.cl" passes but a lower-case entry does not.
	 */
	static final String Xi_3_0_PRA_PREFIX 				  = "SOURCEARCHIVES/XI";
	static final String Xi_3_0_PRA_ZIP_EXTENSION          = ".pra";
	static final String Xi_3_0_SCA_ZIP_EXTENSION          = ".sca";
}
