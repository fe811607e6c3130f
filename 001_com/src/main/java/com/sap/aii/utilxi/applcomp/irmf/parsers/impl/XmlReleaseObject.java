package com.sap.aii.utilxi.applcomp.irmf.parsers.impl;

/**\brief
 * This class is a POJO that will hold the release, version and sevice 
 * package against which each change object in the change.xml will be evaluated.
 * this is basically to be used as the applicability scope.  
 * 
 */
public class XmlReleaseObject {
	private String masterRelease;
	private String subRelease;
	private String supportPackage;
	private String patch;
	private String basis_guid; 

	public XmlReleaseObject() {
		super();
	}

	public String getMasterRelease() {
		return masterRelease;
	}

	public String getPatch() {
		return patch;
	}

	public String getSubRelease() {
		return subRelease;
	}

	public String getSP() {
		return supportPackage;
	}
	
	public String getBasisGuid() {
		return basis_guid;
	}

	public void setMasterRelease(String masterRelease) {
		this.masterRelease = masterRelease;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

	public void setSubRelease(String subRelease) {
		this.subRelease = subRelease;
	}

	public void setSP(String supportPackage) {
		this.supportPackage = supportPackage;
	}

	public void setBasisGuid(String basis_guid) {
		this.basis_guid = basis_guid;
	}
	
	/**
	 * basis_guid is left out, so objects differing only in it print the same.
	 */
	public String toString() {
		return "{" + this.masterRelease + "," + this.subRelease + ","
				+ this.supportPackage + "," + this.patch + "}";
	}

}
