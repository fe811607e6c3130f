package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.ibtransportclient.CmsIntegrationConflict;

/**
 * This class represents the basic details about an integration time conflict
 * which has occured during the integration of a versionset.
 */
public class CmsIntegrationConflictImpl implements CmsIntegrationConflict {

	/**
	 * Fixed value so that serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 42;
	
	private String objectCaption = null;
	
	private String lastModifierOfActiveVersion = null;
	
	private String lastModifierOfCollidingVersion = null;
	
	
	
	
	
	/**
	 * @param reportedObjectCaption
	 * @param lastModifierOfActiveVersion
	 * @param lastModifierOfCollidingVersion
	 */
	 CmsIntegrationConflictImpl(String reportedObjectCaption, String lastModifierOfActiveVersion, String lastModifierOfCollidingVersion) {
		objectCaption = reportedObjectCaption;
		this.lastModifierOfActiveVersion = lastModifierOfActiveVersion;
		this.lastModifierOfCollidingVersion = lastModifierOfCollidingVersion;
		
	}
	
	
	/**
	 * Gets the caption of the conflicting integrated core object
	 */
	public String getObjectCaption() {
		return objectCaption;
	}

	/**
	 * Gets the loginame of the last modifier of colliding version
	 */
	public String getLastModifierOfCollidingVersion() {
		return lastModifierOfCollidingVersion;
	}

	/**
	 * Gets the loginname of the last modifier of the active version
	 */
	public String getLastModifierOfActiveVersion() {
		return lastModifierOfActiveVersion;
	}
	
	
	/**
	 * Null fields are printed as "null".
	 */
	public String toString() {

	  return new StringBuffer("IntegrationConflict: caption = ").append(objectCaption) 
	  																				  .append(", lastModifierOfActiveVersion = ").append(lastModifierOfActiveVersion)
	  																				  .append(", lastModifierOfCollidingVersion = ").append(lastModifierOfCollidingVersion).toString();
	}

}
