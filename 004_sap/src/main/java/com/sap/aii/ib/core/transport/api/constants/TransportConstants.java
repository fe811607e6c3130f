/*
 * Holds transport constants that do not depend on the release: extensions for temporary, unzipped,
 * delta and deployment archive files, a deployment subtype name, a change-list name prefix,
 * software type codes and one fixed reference object.
 */
package com.sap.aii.ib.core.transport.api.constants;

import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;

public class TransportConstants implements Serializable
{
	private static final long serialVersionUID = 42L;

	public static final String TMP_FILE_EXTENSION			= ".tmp";
	/**
	 * Package-private key, used below as the single key element of the dummy directory-content
	 * reference.
	 */
	static final String ALL_OBJECTS			                = "allObjects";
	public static final String UNZIPPED_TPFILE_EXTENSION_300      = ".tpt";
	public static final String UNZIPPED_TPFILE_EXTENSION_710      = ".tpt.710";
	public static final String UNZIPPED_EXTERNAL_TPFILE_EXTENSION = ".tpe";
	public static final String DEPLOY_ARCHIVE_EXTENSION_TPZ      = ".tpz";
	public static final String DEPLOY_ARCHIVE_EXTENSION_SDA      = ".sda";

	public static final String UNZIPPED_DELTA_TPFILE_EXTENSION_711 = ".dlt";

	public static final String SUBTYPE_NAME_FOR_DEPLOYMENT = "ESRTPZ";

	/**
	 * Built once when the class loads, from a directory-content type key whose only element is the
	 * allObjects string, so the same reference object is shared by every reader.
	 */
	public static final XiReference DIRECTORY_CONTENT_DUMMY_REF = XiReference.Factory.getInstance( XiKeyImpl.getInstance( XiTypeId.DIRECTORY_CONTENT_EXT_TYPE, new String[] { ALL_OBJECTS } ) );

	public static final String CMS_TO_XI_COMMUNICATION_TEST_CL_PREFIX = "CmsXiTest_"; 

	public static final String SOFTWARETYPE_FS = "FS";
	public static final String SOFTWARETYPE_CONTENT = "CONTENT";
}
