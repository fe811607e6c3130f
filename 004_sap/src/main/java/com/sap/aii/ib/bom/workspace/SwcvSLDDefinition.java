package com.sap.aii.ib.bom.workspace;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SLD definition data of the SWCV
 */
public class SwcvSLDDefinition implements Serializable, Cloneable {

	private static final long serialVersionUID = 42L;
	
	private String elementTypeId;
	private String version;
	private String name;
	private String vendor;
	private IGUID swcvGuid;
	private String caption;
	private String swcName;
	private String swcVendor;
	private String swcCaption;

	private List<SwcvRelationInfo> relInfo = new ArrayList<SwcvRelationInfo>();

	/**
	 * Constructor
	 * @param elementTypeid element type ID
	 * @param version version string
	 * @param vendor vendor
	 * @param name name
	 * @param caption caption
	 * @param swcvGuid SLD GUID
	 * @param swcName SWC name
	 * @param swcVendor SWC vendor
	 * @param swcCaption SWC caption
	 * @param swcvRelationInfoList Relation Info List
	 */
	public SwcvSLDDefinition(String elementTypeid, 
							 String version, 
							 String vendor, 
							 String name, 
							 String caption, 
							 IGUID swcvGuid,
							 String swcName,
							 String swcVendor,
							 String swcCaption,
							 List<SwcvRelationInfo> swcvRelationInfoList) {
		this.elementTypeId = elementTypeid;
		this.version = version;
		this.name = name;
		this.caption = caption;
		this.swcvGuid = swcvGuid;
		this.swcName = swcName;
		this.swcVendor = swcVendor;
		this.swcCaption = swcCaption;
		// The constructor takes vendor before name, so callers must pass arguments in that order
		// even though name is assigned first here.
		this.vendor = vendor;
		// A null list leaves the fresh empty list in place, so relInfo is never null; a non-null
		// list is kept by reference, so later changes through either side are shared.
		if (swcvRelationInfoList != null)
			this.relInfo = swcvRelationInfoList;
	}

	/**
	 * returns the caption
	 * @return the caption.
	 */
	public String getCaption() {
		return caption;
	}
	/**
	 * returns the element type id
	 * @return the elementTypeId
	 */
	public String getElementTypeId() {
		return elementTypeId;
	}
	/**
	 * returns the name
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * returns the swcvGuid
	 * @return the swcvGuid
	 */
	public IGUID getSwcvGuid() {
		return swcvGuid;
	}
	/**
	 * returns the vendor
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}
	/**
	 * returns the version
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * sets the caption
	 * @param caption the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * sets the elementTypeId
	 * @param elementTypeId the elementTypeId to set
	 */
	public void setElementTypeId(String elementTypeId) {
		this.elementTypeId = elementTypeId;
	}
	/**
	 * sets the name
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * sets the swcvGuid
	 * @param swcvGuid the swcvGuid to set
	 */
	public void setSwcvGuid(IGUID swcvGuid) {
		this.swcvGuid = swcvGuid;
	}
	/**
	 * sets the vendor
	 * @param vendor the vendor to set
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	/**
	 * sets the version
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the relInfo
	 */
	public List<SwcvRelationInfo> getSwcvRelationInfo() {
		// Returns the live list, so callers that add or remove entries change this definition
		// directly.
		return relInfo;
	}
	/**
	 * add a new SwcvRelationInfo instance
	 * @param relationInfo the relation info to add
	 */
	public void addSwcvRelationInfo(SwcvRelationInfo relationInfo) {
		this.relInfo.add(relationInfo);
	}
	/**
	 * prints the details
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("ElementTypeId: " + elementTypeId);
		s.append(", Name: " + name);
		s.append(", Vendor: " + vendor);
		s.append(", Version: " + version);
		// The GUID is printed as hex, with an explicit "null" text to avoid calling toHexString on
		// a missing GUID.
		s.append(", GUID: " + (swcvGuid != null ? swcvGuid.toHexString() : "null") + "\n");
		// Relation entries are appended back to back with no separator between them.
		for (int i = 0; i < relInfo.size(); i++) {
			s.append((relInfo.get(i)).toString());
		}
		return s.toString();
	}
	/**
	 * @return the swcName
	 */
	public String getSwcName() {
		return swcName;
	}
	/**
	 * @return the swcVendor
	 */
	public String getSwcVendor() {
		return swcVendor;
	}
	/**
	 * @param swcName the swcName to set
	 */
	public void setSwcName(String swcName) {
		this.swcName = swcName;
	}
	/**
	 * @param swcVendor the swcVendor to set
	 */
	public void setSwcVendor(String swcVendor) {
		this.swcVendor = swcVendor;
	}
	/**
	 * @return the swcCaption
	 */
	public String getSwcCaption() {
		return swcCaption;
	}
	/**
	 * @param swcCaption the swcCaption to set
	 */
	public void setSwcCaption(String swcCaption) {
		this.swcCaption = swcCaption;
	}

	public Object clone() {
		// The relation list is copied so adding to the clone does not touch this object, but the
		// SwcvRelationInfo entries and the GUID are the same instances in both.
		return new SwcvSLDDefinition(elementTypeId, version, vendor, name, caption, swcvGuid, swcName, swcVendor, swcCaption, new ArrayList<SwcvRelationInfo>(getSwcvRelationInfo()));
	}
}
