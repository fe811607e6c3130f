/*
 * Adds header property names for source file size, timestamp and FTP host to the shared file
 * property names.
 */
package com.sap.aii.adapter.file.configuration;

public interface File2XIDynamicConfigurationConstants extends DynamicConfigurationConstants {

	static final public String DYNAMIC_CONFIG_SOURCE_FILESIZE = "SourceFileSize";
	static final public String DYNAMIC_CONFIG_SOURCE_TIMESTAMP = "SourceFileTimestamp";
	static final public String DYNAMIC_CONFIG_SOURCE_FTPHOST = "SourceFTPHost";
}
