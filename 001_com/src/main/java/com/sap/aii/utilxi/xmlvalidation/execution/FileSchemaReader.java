/*
 * Finds XML schema files on the local file system under a root directory. Each path is built from
 * the software component version's hex id, optional namespace folders and the schema name plus
 * ".xsd". The two getSchema variants differ in folder layout and in how a miss is reported. The
 * short form returns null, while the interface-scoped form throws SchemaNotFoundException listing
 * the base versions from the dependency reader. Namespaces become folder names by splitting on the
 * characters in forbiddenDataOnFileSystem and rejoining the pieces with "~". Each returned stream
 * is opened here and handed to the caller.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.guid.IGUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.StringTokenizer;

final class FileSchemaReader implements SchemaReader {

	private static final Logger LOG = Logger.getLogger(FileSchemaReader.class);

	private static final char SEP = File.separatorChar;

	private final String ROOT;

	FileSchemaReader(final String root) {
		ROOT = root;

	}

	public InputStream getSchema(
		final String schemaName,
		final String namespaceURI,
		final IGUID swcv,
		final Messenger messenger)
		throws ResourceException {
		// The layout is ROOT/<swcv hex>/[namespace folder]/<schemaName>.xsd, and an empty folder
		// name is skipped so no doubled separator appears.
		String path = ROOT + SEP + swcv.toHexString();
		String ns = getFileSystemNameSpace(namespaceURI);
		if (!"".equals(ns))
			path += SEP + ns;
		File schema = new File(path + SEP + schemaName + ".xsd");
		LOG.debug("Reading file: " + schema.getAbsolutePath());
		try {
			return new FileInputStream(schema);
		} catch (FileNotFoundException e) {
			LOG.log(Level.DEBUG, "Schema " + schemaName + " not found.", e);
			if (messenger != null)
				messenger.addMessage(Level.DEBUG, "Schema " + schemaName + " not found.", e);
			// A null result means "not in this version"; ResourceFinder then goes on to the next
			// base version.
			return null;
		}
	}

	public InputStream getSchema(
		final String interfaceNamespace,
		final String interfaceName,
		final String schemaName,
		final String namespace,
		final IGUID swcv,
		final Messenger messenger,
		final SwcvDependencyReader swcvReader)
		throws ResourceException,
			SchemaNotFoundException {
		// The layout adds the interface namespace and interface name: ROOT/<swcv hex>/[interface
		// ns folder]/<interfaceName>/[ns folder]/<schemaName>.xsd.
		String path = ROOT + SEP + swcv.toHexString();
		String interfaceNs = getFileSystemNameSpace(interfaceNamespace);
		if ((!"".equals(interfaceNs)))
			path += SEP + interfaceNs;
		path += SEP + interfaceName;
		String ns = getFileSystemNameSpace(namespace);
		if (!"".equals(ns))
			path += SEP + ns;
		File schema = new File(path + SEP + schemaName + ".xsd");
		LOG.debug("Reading file: " + schema.getAbsolutePath());
		try {
			return new FileInputStream(schema);
		} catch (FileNotFoundException e) {
			LOG.log(Level.DEBUG, "Schema " + schemaName + " not found.", e);
			if (messenger != null)
				messenger.addMessage(Level.DEBUG, "Schema " + schemaName + " not found.", e);
			// Here the exception's path argument is the absolute file path, and -1 is passed as
			// support package; swcvReader must be non-null or building the exception itself fails.
			throw new SchemaNotFoundException(
				swcvReader.getBasesOf(swcv, messenger),
				-1,
				schema.getAbsolutePath(),
				schemaName,
				getDetails());
		}
	}

	/**
	 * The name is returned unchanged; the namespace URI plays no part.
	 */
	public String getSchemaName(final String schemaName, final String namespaceURI) {
		return schemaName;
	}

	public String getDetails() {
		return ROOT;
	}

	private static String getFileSystemNameSpace(String nameSpace) {
		nameSpace = getModifiedNameSpace(forbiddenDataOnFileSystem, replaceableString, nameSpace);
		return nameSpace;

	}

	/**
	 * Characters used as delimiters when turning a namespace into a folder name; each run of them
	 * is removed and the remaining pieces joined with "~".
	 */
	private static char forbiddenDataOnFileSystem[] =
		{ '/', '\\', ':', '*', '?', '"', '<', '>', '|', ';', ',', '=', '&', '%', '[', ']', '#' };

	private static String replaceableString = "~";

	private static String getModifiedNameSpace(
		final char[] forbiddenChars,
		final String replacement,
		final String nameSpace) {
		StringTokenizer tokenizedString =
			new StringTokenizer(nameSpace, new String(forbiddenDataOnFileSystem));

		String retValue = "";
		boolean hasTokens = false;
		while (tokenizedString.hasMoreTokens()) {
			hasTokens = true;
			retValue += (replacement + tokenizedString.nextToken());
		}
		// The leading character cut here is always the first "~", and a trailing "." is dropped as
		// well.
		if (hasTokens == true && retValue.endsWith(".")) {
			return retValue.substring(1, retValue.length() - 1);
		} else if (hasTokens == true && !retValue.endsWith(".")) {
			return retValue.substring(1);
		} else if (nameSpace.startsWith(".")) {
			return nameSpace.substring(1);
		} else if (nameSpace.endsWith(".")) {
			return nameSpace.substring(nameSpace.length() - 1);
		} else {
			return nameSpace;
		}
	}

}
