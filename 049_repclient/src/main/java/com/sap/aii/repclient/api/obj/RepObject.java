package com.sap.aii.repclient.api.obj;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a runtime object of the ES Repository.
 * All objects born of a Repository service.
 */
public class RepObject {

	/**
	 * The key which is associated with this repository objects.
	 */
	private RepObjectKey key;
	private String description;
	private String modifyUser;
	private Timestamp modifyDate;
	private String versionID;
	/**
	 * Replaced as a whole by setAttributes, so this map may be the very instance handed over by
	 * the query parser.
	 */
	private Map<String,Object> attributes = new HashMap<String,Object>(); // contains all attributes of a repository object
	private String folderObjectId = null;
	private Map<String,AttributeInfo> attributesInfo = new  HashMap<String,AttributeInfo>();


	protected IServiceRepositoryInternal rep;

	protected Map<String,Object> links = new HashMap<String,Object>(); // contains all links of a repository object

	//The property for the repository description.
	public static final String DESCRIPTION = "TEXT";
	public static final String OWNER = "OWNER";
	public static final String MODIFICATION_USER = "MODIFYUSER";
	public static final String MODIFICATION_DATE = "MODIFYDATE";
	public static final String FOLDER_REF = "FOLDERREF";


	public static final String LINK = "QA_LINK_ROLE";


	// The description language of an object
	public static final String TEXT_LANGUAGE = "QA_DOCU_LANGUAGE";
	public static final String TEXT_LANGUAGE_MULTI_SEL = "QA_DOCU_LANGUAGE_STRICT";
	// The short description of an object with support of wildcards
	public static final String TEXT_LABEL_SHORT = "Q_TEXT_LABEL_SHORT";
	// The short description of an object as return value in query result
	public static final String TEXT_LANGUAGE_SHORT = "RA_TEXT_LANGUAGE_SHORT";
	// The short description of an object as return value in query result
	public static final String TEXT_SHORT = "Q_TEXT_SHORT";

	/**
	 * This attribute id is used to access the links of a rep object.
	 */
	protected static final String LINK_ROLE           = "RA_LINK_LIST_ROLE";
	protected static final String LINK_REFERENCE      = "RA_LINK_LIST";
	//This is role attribute for a concrete link to an rep object.
	protected static final String ROLE    = "RA_LINK_ROLE";
	/**
	 * This attribute id is used to access the reference of a link to an rep object.
	 */
	protected static final String LINK_TARGET_REFERENCE = "RA_LINK_TARGET_REFERENCE";

    /**
     * This Sufffix indicates a inner link.
     * see RA_LINK_ROLE(key=RA_LINK_LIST_ROLE)
     **/
    protected static final String INNER_LINK_ROLE  = "_inner";;

	public static final String TEXT_CONTENT_ATTR = "TEXT_CONTENT_ATTR";
	public static final String ATTR_TYPE_TEXT_CONTENT = "TEXT_CONTENT";


	/************************************************************************
	 * Access methods.
	 ***********************************************************************/
	/**
	 * The key is the identifier pointing to the object.
	 *
	 * @return The key object for this entity.
	 */
	public RepObjectKey getKey() {
		return this.key;
	}

	/**
	 * The description of the repository object.
	 *
	 * @return The description of this entity.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Get the user who mades the last modification
	 * on this object in the repository.
	 *
	 * @return The user of the last modification.
	 */
	public String getModifyUser() {
		return this.modifyUser;
	}

	/**
	 * Get the date of the last modification of this object in the repository.
	 *
	 * @return Date of the last modification.
	 */
	public Timestamp getModifyDate() {
		return this.modifyDate;
	}

    /**
     * Get the parent folder or return null if this object
     * resides in no folder.
     * @return Returns a folder object.
     */
    public Folder getParentFolder() {
        // A null folder id means the object is not in a folder, so no repository lookup happens.
        if (this.folderObjectId == null) {
            return null;
        }
        // The folder is looked up in the same swcv as this object, using the stored folder object
        // id.
        RepObjectKey key = new RepObjectKey(Folder.getType(), this.key.getSwcvGuid(), this.folderObjectId);
        try {
            return (Folder)this.rep.getRepObject(key);
        } catch (RepNotAvailableException e) {
            return null;
        } catch (UserNotAuthorizedException e) {
            return null;
        } catch (QueryServiceException e) {
            return null;
        }
    }
    /**
     * Get the information if the object is stored in a folder.
     * @return True if the object is in a folder, otherwise false.
     */
    public boolean isInFolder() {
        return (this.folderObjectId != null);
    }

	public String getVersionID() {
		return this.versionID;
	}

	public String[] getAvailableAttributes() {
		// The array is a snapshot of the keys; changing it does not change the attributes map.
		return this.attributes.keySet().toArray(new String[this.attributes.keySet().size()]);
	}

	public Object getAttribute(String attributeId) {
		return this.attributes.get(attributeId);
	}

	public AttributeInfo getAttributeInfo(String attributeId){
		return this.attributesInfo.get(attributeId);
	}

	/************************************************************************
	 * Modify methods.
	 ***********************************************************************/
	void setKey(RepObjectKey key) {
		this.key = key;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setModifyUser(String user) {
		this.modifyUser = user;
	}

	void setModifyDate(Timestamp date) {
		this.modifyDate = date;
	}

	void setVersionID(String versionID) {
		this.versionID = versionID;
	}
	/**
	 * This method is called by the repository while a query result is
	 * parsed.
	 * @param rep
	 */
	void setRepository(IServiceRepositoryInternal rep) {
		this.rep = rep;
	}

	/**
	 * This method is only used internally by the repository while parsing
	 * query results to extract the correct folder.
	 *
	 * @param folderObjId The folder object id of this object.
	 */
	void setFolderObjectId(String folderObjId) {
	    this.folderObjectId = folderObjId;
	}

	/**
	 * This method is called by the rep while a query result is parsed.
	 * @param role
	 * @param link
	 */
	void setLink(String role, RepObjectKey link) {
		// links may be set to null by a subclass, so it is created again before a role is stored.
		if(this.links == null){
			this.links = new HashMap<String, Object>();
		}
		// replace/add new role/link combination to links list of entity object
		this.links.put(role, link);
	}

	/**
	 * This method is called by the rep while a query result is parsed.
	 *
	 * @param role the role of the links
	 * @param links the links
	 */
	void setLink(String role, Set links) {
	    if(this.links == null){
	        this.links = new HashMap<String, Object>();
	    }
	    // replace/add new rolelinks combination to links list of entity object
	    this.links.put(role, links);
	}
	/**
	 * This method is called by the repository while a query result is parsed.
	 * @param attributes
	 */
	void setAttributes(Map<String,Object> attributes) {
		this.attributes = attributes;
	}

	void setAttributesInfo(Map<String,AttributeInfo> attributesInfo) {
		this.attributesInfo = attributesInfo;
	}

	/**
	 * The constant infers the names of the attributes which are fetch by default
	 * into a repository entity.<br/>
	 *
	 * @return Array with attribute names.
	 */
	static String[] getResultAttributes() {
		// These attributes are fetched by default into every repository entity, so removing one
		// leaves the matching field of parsed objects unset.
		return new String[] {RepObjectKey.KEY, DESCRIPTION, MODIFICATION_DATE, MODIFICATION_USER, FOLDER_REF};
	}

	@Override
	public String toString() {
		// A key-less object falls back to the identity string of Object.
		if(this.key != null){
			return this.key.toString();
		} else {
			return super.toString();
		}

	}
}
