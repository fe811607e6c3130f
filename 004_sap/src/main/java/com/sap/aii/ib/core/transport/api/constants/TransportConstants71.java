/*
 * Constants for 7.1 and later releases: current and former system type names, transport file
 * prefixes for 7.0 through 7.3, PRA entry parts, and two unmodifiable lists that
 * TpReleaseAbstractor hands out directly as the supported file extensions and import source types.
 */
package com.sap.aii.ib.core.transport.api.constants;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class TransportConstants71 implements Serializable
{
	private static final long serialVersionUID = 42L;
	
	/**
	 * The 7.0 names still count as 7.1 system types: isTypeOfRelease accepts them for release 7.1
	 * and getTransportTargetRelease maps them to RELEASE_710.
	 */
	static final String DIRECTORY_Xi_7_1_FORMER_NAME = "IBC 7.0";
	static final String REPOSITORY_Xi_7_1_FORMER_NAME = "IBD 7.0";	
	
	static final String DIRECTORY_Xi_7_1   = "IBC 7.1";
	static final String REPOSITORY_Xi_7_1  = "IBD 7.1";		
	
	static final String EXT_DATA_Xi_7_1 = "EXT 7.1";	
	/**
	 * isFilenameofRelease accepts this former prefix and the 7.1 prefix alike, for both the 7.1
	 * and the 7.11 release ids.
	 */
	static final String TRANSPORTFILE_Xi_7_1_FORMER_PREFIX = "XI7_0";
	static final String TRANSPORTFILE_Xi_7_1_PREFIX = "XI7_1";
	static final String TRANSPORTFILE_Xi_7_2_PREFIX = "XI7_2";
	static final String TRANSPORTFILE_Xi_7_3_PREFIX = "XI7_3";
	
	static final String TRANSPORTFILE_Xi_7_1_PRA_PREFIX           = "";
	static final String Xi_7_1_PRA_SP_EXTENSION        	 = ".sc";
	static final String Xi_7_1_PRA_CL_EXTENSION        	 = ".cl";
	static final String Xi_7_1_PRA_SS_EXTENSION        	 = ".ss";
	
	static final String Xi_7_1_ZIPPED_TPFILE_EXTENSION   = ".tpz";
	
	static final String Xi_7_1_PRA_PREFIX					= "SOURCEARCHIVES/XI";
	static final String Xi_7_1_PRA_ZIP_EXTENSION          = ".pra";
	static final String Xi_7_1_SCA_ZIP_EXTENSION          = ".sca";

	/**
	 * The seven entries hold repeated values, because the 3.0 and 7.1 constants are equal: ".tpz"
	 * appears twice, and so do ".pra" and ".sca".
	 */
	static final List<String> supportedTransportFileExtensions = Collections.unmodifiableList( 
		Arrays.asList( 
			new String[] { 
				TransportConstants.UNZIPPED_TPFILE_EXTENSION_300, //Xi 2.0
				TransportConstants30.Xi_3_0_ZIPPED_TPFILE_EXTENSION,
				TransportConstants71.Xi_7_1_ZIPPED_TPFILE_EXTENSION,
				TransportConstants30.Xi_3_0_PRA_ZIP_EXTENSION,
				TransportConstants30.Xi_3_0_SCA_ZIP_EXTENSION,
				TransportConstants71.Xi_7_1_PRA_ZIP_EXTENSION,
				TransportConstants71.Xi_7_1_SCA_ZIP_EXTENSION
			} 
		) 
	);

	static final List<XiTypeId> supportedImportSourceTypes = Collections.unmodifiableList( 
		Arrays.asList( 
			new XiTypeId[] { 
				XiTypeId.XI_2_0_TRANSPORT_ENTITY_EXT_TYPE, 
				XiTypeId.TP_ENTITY_LAST_RELEASE_EXT_TYPE, 
				XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE 
			} 
		) 
	);
}
