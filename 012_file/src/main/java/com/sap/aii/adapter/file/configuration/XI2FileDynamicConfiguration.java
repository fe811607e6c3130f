/*
 * Builds a per-message receiver configuration from a base configuration. Each of target file name,
 * directory, file type, encoding and temp file name scheme is overridden from the message's
 * dynamic configuration header only when its use flag is set. getDynamicHeader fetches each value
 * and uses the optional flag to choose between returning null and throwing. Variable substitution
 * then runs over the resulting name, suffix and directory, so header values may themselves contain
 * variables. varSubstDirectory_ lets isDynamicDirectory report that substitution changed the
 * directory.
 */
package com.sap.aii.adapter.file.configuration;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.varsubst.VariableEngine;
import com.sap.aii.adapter.file.varsubst.VariableException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

import java.text.ParseException;

class XI2FileDynamicConfiguration extends XI2FileConfiguration implements XI2FileDynamicConfigurationConstants
{
	private static final String VERSION = "2022";
	private static final String VERSION_ID =
		"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/configuration/XI2FileDynamicConfiguration.java#1 $";

	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	private static final Category CATEGORY = Categories.FILE;

	/**
	 * Set when the directory held variables before substitution; it is recorded because
	 * substitution removes the placeholders it detects.
	 */
	private boolean varSubstDirectory_;


 /**
  * Called by the factory
  */
 protected XI2FileDynamicConfiguration(XI2FileConfiguration other, Message message,
                                       VariableEngine varSubstitutionEngine_)
	 throws DynamicConfigurationException
 {
		super(other);
	 
		final String SIGNATURE = "XI2FileDynamicConfiguration(XI2FileConfiguration, Message, VariableEngine)";
		TRACE.entering(SIGNATURE, new Object[]{other, message, varSubstitutionEngine_});
	 
		// When dynamic configuration is off, all header overrides are skipped, but the variable
		// substitution below still runs.
		if (getDynamicConfiguration().isEnabled()) {
		 DynamicConfiguration dynCfg = XMBMessageOperator.getDynamicConfiguration(message);
	 
	 if (getDynamicConfiguration().useFileName())
	 {
		String fileName = getDynamicHeader(dynCfg, DYNAMIC_CONFIG_FILENAME);

		if (fileName != null)
		{
		 // A missing header keeps the configured name, but an empty one is rejected.
		 if (fileName.length() == 0) {
			throw new InvalidDynamicConfigurationValueException(DYNAMIC_CONFIG_FILENAME, fileName);
		 }
	
		 // Splits at the last dot: "report.final.xml" gives base "report.final" and suffix ".xml".
		 // A name without a dot gets an empty suffix.
		 int dotPos = fileName.lastIndexOf('.');
	
		 if (dotPos > -1) {
			 targetBaseFileName_ = fileName.substring(0, dotPos);
			 targetBaseFileNameSuffix_ = fileName.substring(dotPos);
		 } else {
			 targetBaseFileName_ = fileName;
			 targetBaseFileNameSuffix_ = "";
		 }
		}
	 }
	
	 if (getDynamicConfiguration().useDirectory())
	 {
		String targetDir = getDynamicHeader(dynCfg, DYNAMIC_CONFIG_DIRECTORY);
		if (targetDir != null)
		{
		 if (targetDir.length() == 0) {
			throw new InvalidDynamicConfigurationValueException(DYNAMIC_CONFIG_DIRECTORY, targetDir);
		 }
		    // If the configured directory holds the %Directory% placeholder, the header value is
		    // spliced into it instead of replacing the whole directory.
		    if (targetDir_.contains("%Directory%")) {
		    	// A value containing a colon loses everything up to two characters past it, so
		    	// C:\out\in becomes out\in.
		    	if(targetDir.indexOf(":")!=-1){
		    	targetDir = targetDir.substring(targetDir.indexOf(":")+2);
		    	}
		    	// When the configured directory ends with a slash or backslash and the value
		    	// starts with either, one leading character is dropped so the separator is not
		    	// doubled.
		    	if(targetDir_.endsWith("\\") && (targetDir.startsWith("\\")) || (targetDir_.endsWith("\\")) && (targetDir.startsWith("/")) || (targetDir_.endsWith("/")) && (targetDir.startsWith("/"))||(targetDir_.endsWith("/")) && (targetDir.startsWith("\\"))){
		    		targetDir = targetDir.substring(1);
		    	}
				String dynamicString	= targetDir_;
				dynamicString  = dynamicString.replace("%Directory%", targetDir);
		    	targetDir_ = dynamicString;
		    } else {
		 targetDir_ = targetDir;
		 }
		}
	 }
	
	 if (getDynamicConfiguration().useFileType()) 
	 {
		String fileType = getDynamicHeader(dynCfg, DYNAMIC_CONFIG_FILETYPE);
		if (fileType != null)
		{
		 // Only BIN and TXT are accepted, in any letter case, and the binary flag follows the
		 // accepted value.
		 if (!"BIN".equalsIgnoreCase(fileType)  &&  !"TXT".equalsIgnoreCase(fileType)) {
			throw new InvalidDynamicConfigurationValueException(DYNAMIC_CONFIG_FILETYPE, fileType);			
		 }
	
		 fileType_ = fileType;
		 fileIsBinary_ = "BIN".equalsIgnoreCase(fileType_);
		}
	 } 
	
	 // Runs after the file type step, so a BIN header also suppresses the encoding header.
	 if (!isBinaryFile()  &&  getDynamicConfiguration().useFileEncoding()) 
	 {
		String fileEncoding = getDynamicHeader(dynCfg, DYNAMIC_CONFIG_FILEENCODING);
		if (fileEncoding != null)
		{
		 encoding_ = fileEncoding;
	
		 if (encoding_.length() == 0) 
		 {
			// an empty value falls back to the platform default encoding
			encoding_ = System.getProperty("file.encoding");
			// Marks the encoding as not chosen explicitly, unlike any non-empty value.
			encodingSet_ = false;
		 } else {
			encodingSet_ = true;
		 }
		}
	 }
	
	 if (getDynamicConfiguration().useTempFileNameScheme())
	 {
		String tempFileNameScheme = getDynamicHeader(dynCfg, XI2FileDynamicConfigurationConstants.DYNAMIC_CONFIG_TARGET_TEMPFILENAMESCHEME);
		if (tempFileNameScheme != null)
		{
		 if (tempFileNameScheme.length() == 0 ) {
			throw new InvalidDynamicConfigurationValueException(XI2FileDynamicConfigurationConstants.DYNAMIC_CONFIG_TARGET_TEMPFILENAMESCHEME, tempFileNameScheme);
		 }
	
		 // Uses the same split as the file name: "tmp.part" yields prefix "tmp" and suffix
		 // ".part".
		 int dotPos = tempFileNameScheme.lastIndexOf('.');
	
		 if (dotPos > -1) {
			tempFileNamePrefix_ = tempFileNameScheme.substring(0, dotPos);
			tempFileNameSuffix_ = tempFileNameScheme.substring(dotPos);
		 } else {
			tempFileNamePrefix_ = tempFileNameScheme;
			tempFileNameSuffix_ = "";
		 }
		}
	 }
	 }
	
		// Runs after the header overrides, so names and directories taken from the header are
		// substituted too.
		if (useVariableSubstitution())
		{
			try
			{
				// A null engine falls back to the one held by the base configuration.
				if (varSubstitutionEngine_ == null) varSubstitutionEngine_ = other.varSubstitutionEngine_;
	
				// The message must be an XMBMessage, or the cast fails.
				varSubstitutionEngine_.init((XMBMessage)message);
				targetBaseFileName_ = varSubstitutionEngine_.replaceVariables(targetBaseFileName_, varSubstitutionSecurity_);
				targetBaseFileNameSuffix_ = varSubstitutionEngine_.replaceVariables(targetBaseFileNameSuffix_, varSubstitutionSecurity_);
				// Checked before replacement, since the placeholders are gone afterwards.
				varSubstDirectory_ = VariableEngine.requiresSubstitution(targetDir_);
				targetDir_ = varSubstitutionEngine_.replaceVariables(targetDir_, varSubstitutionSecurity_);
			}
			catch (VariableException e)
			{
				TRACE.catching(SIGNATURE, "SOA.apt_file.0235", e);  
				// Both failure kinds become the same configuration error, with the cause text
				// appended.
				throw new DynamicConfigurationException("Error during variable substitution: " + e.toString());
			}
			catch (ParseException e)
			{
				TRACE.catching(SIGNATURE, "SOA.apt_file.0236", e);  
				throw new DynamicConfigurationException("Error during variable substitution: " + e.toString());
			}
   }
   TRACE.exiting(SIGNATURE);
 }

 /**
  * Returns the named header value in the file namespace, or null. A missing DynamicConfiguration
  * element or a missing value yields null only when dynamic configuration is optional; otherwise
  * it throws.
  */
 protected String getDynamicHeader(DynamicConfiguration dynCfg, String name)
	 throws DynamicConfigurationException
 {
		final String SIGNATURE = "getDynamicHeader(DynamicConfiguration, String)";
		TRACE.entering(SIGNATURE, new Object[]{dynCfg, name});
		if (dynCfg == null)
		{
		 if (!getDynamicConfiguration().isOptional())
		 {
			throw new DynamicConfigurationException("The Adapter Message Property '" +
				name + "' was configured as mandatory element, but there is no 'DynamicConfiguration' element in the XI Message header");
		 }
		 else
		 {
		 	TRACE.exiting(SIGNATURE, null);
			return null;
		 }
		}
	
		String headerValue = dynCfg.get(DYNAMIC_CONFIG_NS, name);
		
		if ((headerValue == null) && !getDynamicConfiguration().isOptional())
		{
		 throw new DynamicConfigurationException(
			"The Adapter Message Property '" + name + "' was configured as mandatory element, but was not supplied in the XI Message header");		
		}
	TRACE.exiting(SIGNATURE, headerValue);
	return headerValue;
 }

	public boolean isDynamicDirectory()
	{
		final String SIGNATURE = "isDynamicDirectory()";
		TRACE.entering(SIGNATURE);
 	// The directory counts as dynamic if the base configuration says so or if substitution found
 	// variables in it.
 	boolean result = super.isDynamicDirectory() || (varSubstDirectory_);
 	TRACE.exiting(SIGNATURE, new Boolean(result));
 	return result;
	} 
}
