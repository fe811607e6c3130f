/*
 * Names the adapter message properties a file channel reads from the message header.
 */
package com.sap.aii.adapter.file.configuration;

public interface DynamicConfigurationConstants {

	/**
	 * Namespace under which each property name below is looked up in the header.
	 */
	static final public String DYNAMIC_CONFIG_NS = "http://sap.com/xi/XI/System/File";
	static final public String DYNAMIC_CONFIG_FILENAME = "FileName";
	static final public String DYNAMIC_CONFIG_DIRECTORY = "Directory";
	static final public String DYNAMIC_CONFIG_FILETYPE = "FileType";
	static final public String DYNAMIC_CONFIG_FILEENCODING = "FileEncoding";
}
