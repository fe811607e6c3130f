/*
 * Shared string constants for message archiving: the archive set name, a path separator, the XML
 * and BIN put command types, the XML encoding, old and current index names, and names for an
 * archive migration lock and two flags.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.aii.af.service.trace.Trace;

/**
 * Common data for archiving.
 *
 */
public class ArchivingConstants {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingConstants.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);

	public static final String ARCHSET = "xi_af_msg";
	public static final String PATH_SEPARATOR = "/";

	public static final String PUT_COMMAND_TYPE_XML = "XML";
	public static final String PUT_COMMAND_TYPE_BIN = "BIN";

	public static final String XML_ENCODING = "UTF-8";

	/**
	 * Built from ARCHSET so the two stay in step; it evaluates to "index_xi_af_msg".
	 */
	public static final String OLD_INDEX_NAME = "index_" + ARCHSET;
	public static final String INDEX_NAME = "index_bc_msg";
	
	public static final String ARCHIVE_MIGRATION_LOCK_NAME = "ArchiveMigrationLock";
	public static final String ARCHIVE_MIGRATION_FLAG_NAME = "ArchiveMigrationFlag";
    public static final String ARCHIVE_MIGRATION_SUCCESS_FLAG_NAME = "ArchiveMigratedFlag";
    
}
