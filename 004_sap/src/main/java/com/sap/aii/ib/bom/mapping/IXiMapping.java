/*
 * Describes a mapping program that adds Java source code, unzipped source and target structure
 * blobs, and source and target structure properties to the zipped blobs and names it inherits from
 * IXiMappingProperties. Transient properties are serialized to and from XML through a matching
 * pair of methods. The nested interfaces hold fixed zip entry names and string status values.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;

public interface IXiMapping extends IXiMappingProperties {

	/**
	 * Source code goes in as a String but comes back as bytes from getSourceCode, so converting
	 * between the two needs a charset.
	 */
	void setSourceCode(String sourceCode);

	void setUnzippedSource(AIIBlob source);

	void setUnzippedTarget(AIIBlob target);

	byte[] getSourceCode();

	String getEncodedSourceCode();

	AIIBlob getUnzippedSource();

	AIIBlob getUnzippedTarget();

	String getSourceStructureType();

	String getTargetStructureType();

	String determineStatus();

	String getFullProgramName();

	void serializeTransientProperties() throws XMLException;

	/**
	 * Unlike serializing, reading the properties back can also fail with XDOM or resource errors.
	 */
	void deserializeTransientProperties() throws XMLException, XDOMException, ResourceException;

	IStructureProperties getSourceProperties();

	IStructureProperties getTargetProperties();

	void setSourceProperties(IStructureProperties structureProperties);

	void setTargetProperties(IStructureProperties structureProperties);

	/**
	 * Names of entries in zip-files.
	 */
	static interface EntryNamesOfZipFiles {

		String SOURCE_CODE = "sourceCode.java";
		String SOURCE_STRUC_XML = "sourceStructure.xml";
		String SOURCE_STRUC_XSD = "sourceStructure.xsd";
		String SOURCE_STRUC_ZIP = "sourceStructure.zip";
		String TARGET_STRUC_XML = "targetStructure.xml";
		String TARGET_STRUC_XSD = "targetStructure.xsd";
		String TARGET_STRUC_ZIP = "targetStructure.zip";
		String META_DATA = "metaData.xml";

	}

	/**
	 * Compilation states of a mapping.
	 */
	static interface Status {

		String COMPILED = "COMPILED";
		String NOT_COMPILED = "NOT_COMPILED";
		String INCOMPLETE = "INCOMPLETE";
		String INCONSISTENT = "INCONSISTENT";

	}

	/**
	 * The charset for Java source text, given by name as a String.
	 */
	static final String JAVA_SOURCE_ENCODING = "UTF-8";

}
