package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.StringUtil;

/**
 * This class represents the key of a repository object.
 */
public class RepObjectKey {
	public final static String NAMESPACE    = "NAMESPACE";
	public final static String NAME         = "NAME";
	public final static String SUBNAMESPACE = "SUBNAMESPACE";
	public final static String SUBNAME      = "SUBNAME";
	public final static String SUBSUBNAMESPACE = "SUBSUBNAMESPACE";
	public final static String SUBSUBNAME    = "SUBSUBNAME";
	public final static String OBJECTID     = "QA_KEY_RESTRICTION";;
	public final static String KEY          = "RA_XILINK";

    private static final Logger log = Logger.getLogger(RepObjectKey.class.getName());

    private String toString;

	private String typeId;
	private String swcvGuid;
	private String[] keyelements;
	private String objectId;
	private String versionID;
    private boolean isUnderlying = false;

	private RepObjectKey(final String typeId, final String swcvId, String name, String namespace) {
		// Only this constructor and the object id constructor check the guid; the keyelements and
		// SoftwareCompVersion constructors accept any value.
		validateSWCVGuid(swcvId);
		this.typeId = typeId;
		this.swcvGuid = swcvId;
		this.keyelements = new String[]{name, namespace};
	}

	private static final void validateSWCVGuid(String swcvId)throws IllegalArgumentException{
        if(swcvId == null){
            log.error("IBF.aiibapi.001508", "SWCV id must not be null: ", (Throwable)null);
            throw new IllegalArgumentException("SWCV id must not be null");
        }
        // A swcv guid must be exactly 32 characters; for example a 36 character value is rejected
        // with "Expected length 32 but was 36".
        if (swcvId.length() != 32){
            log.log(Level.ERROR, "IBF.aiibapi.001509", "Invalid lenght of GUID. Expected length 32 but was {0} : ", (Throwable)null, new Object[]{Integer.valueOf(swcvId.length())} );
            throw new IllegalArgumentException("Invalid lenght of GUID. Expected length 32 but was " + swcvId.length());
        }
	}

	private RepObjectKey(final String typeId, final String swcvId, String[] keyelements) {
		this.typeId = typeId;
		this.swcvGuid = swcvId;
		this.keyelements = keyelements;
	}

	private RepObjectKey(final String typeId, final SoftwareCompVersion swcv, String name, String namespace) {
		this.typeId = typeId;
		this.keyelements = new String[]{name, namespace};
		this.swcvGuid = swcv.getGuid();
	}

	private RepObjectKey(final String typeId, final SoftwareCompVersion swcv, String[] keyelements) {
		this.typeId = typeId;
		this.keyelements = keyelements;
		this.swcvGuid = swcv.getGuid();
	}

	/**
	 * Object id keys have no key elements, so getName and getNamespace fail on them with a
	 * NullPointerException; equals compares them by object id.
	 */
	RepObjectKey(final String typeId, final String swcvId, String objectId) {
		validateSWCVGuid(swcvId);
		this.typeId = typeId;
		this.swcvGuid = swcvId;
		this.objectId = objectId;
	}

	/************************************************************************
	 * Access methods.
	 ***********************************************************************/
	/**
	 * Object type.
	 *
	 * @return String Type identifier if the instance is a repository type
	 *                otherwise null.
	 */
	public String getType() {
		return this.typeId;
	}

	/**
	 * The name of the object, which is the first key element.
	 *
	 * @return The name.
	 */
	public String getName() {
		return this.keyelements[0];
	}

	/**
	 * The namespace where the object in.
	 *
	 * @return The namespace if the object as string.
	 */
	public String getNamespace() {
		if(this.keyelements.length > 1){
		return this.keyelements[1];
		} else{
		    // A key with only a name reports the namespace as an empty string, while the
		    // sub-element getters below return null instead.
		    return "";
		}
	}
    /**
     * The subname inside the object.
     * @return The name.
     */
    public String getSubName() {
        if(this.keyelements.length > 2){
        return this.keyelements[2];
        } else{
            return null;
        }
    }
    /**
     * The subnamespace for multiple keys inside the object.
     * @return The namespace.
     */
    public String getSubNamespace() {
        if(this.keyelements.length > 3){
        return this.keyelements[3];
        } else{
            return null;
        }
    }

    /**
     * The subsubname inside the object.
     * @return The name.
     */
    public String getSubSubName() {
        if(this.keyelements.length > 4){
        return this.keyelements[4];
        } else{
            return null;
        }
    }
    /**
     * The subsubnamespace for multiple keys inside the object.
     * @return The namespace.
     */
    public String getSubSubNamespace() {
        if(this.keyelements.length > 5){
        return this.keyelements[5];
        } else{
            return null;
        }
    }

    /**
     * Returns the key elements as array.
     * @return Key elements.
     */
    public String[] getKeyElements() {
        // The internal array is returned as is, so changing it changes this key and its hash code.
        return this.keyelements;
    }

    /**
     * The Id of the object.
     * @return The object id.
     */
    public String getObjectId() {
        return this.objectId;
    }

	/**
	 * The guid of the software component version.
	 *
	 * @return The swcv guid.
	 */
	public String getSwcvGuid() {
		return this.swcvGuid;
	}


    /**
     * True, if the object is not at all part of the ES Repository.<br>
     * This state is not used or persisted, it only indicates the state immediately after creation of the object.
     */
    boolean isUnderlying() {
        return this.isUnderlying;
    }

    /**
     * Each key knows if it represents a real rep object or not.
     * @param isUnderlying
     */
    void setUnderlying(boolean isUnderlying) {
        this.isUnderlying = isUnderlying;
    }

    void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    String getVersionID() {
        return this.versionID;
    }

	/************************************************************************
	 * Implementation of Object.equals
	 ***********************************************************************/
	/**
	 * Two repository keys are equal if their swcv guid, their type and their keyelements are
	 * equal. Keys created by object id have no keyelements and are compared by object id instead.
	 */
	@Override
	public boolean equals(final Object object) {
		if (object == null || !(object instanceof RepObjectKey)) {
			return false;
		}
		RepObjectKey lcompKey = (RepObjectKey) object;
		//Compare the swcv guid
		if( !this.getSwcvGuid().equals( lcompKey.getSwcvGuid() ) ){
			return false;
		}
		if( !this.getType().equals( lcompKey.getType() )){
			return false;
		}
		//Compare the key elements
		String[] lcompKeyElements = lcompKey.getKeyElements();
		// Keys created by object id have no key elements and are compared by their object id.
		if (this.keyelements == null || lcompKeyElements == null) {
			if (this.keyelements != lcompKeyElements) {
				return false;
			}
			return this.objectId == null ? lcompKey.getObjectId() == null : this.objectId.equals(lcompKey.getObjectId());
		}
		// Comparison runs over this key's elements only, so a longer other key with the same
		// leading elements counts as equal, while a shorter one throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < this.keyelements.length; i++) {
			// A null element in the other key makes them unequal; a null element in this key
			// throws NullPointerException instead.
			if (lcompKeyElements[i] == null){
				return false;
			}
			if (!this.keyelements[i].equals(lcompKeyElements[i])){
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int lresult = 17;
		int lc = 0;
		// Standard 17/37 hash: with a type hash t and no swcv guid or elements the result is 37 *
		// 17 + t = 629 + t.
		lc = this.typeId.hashCode();
		lresult = 37 * lresult + lc;

		// An empty guid is skipped so it hashes like a missing one, while equals still compares
		// the guid.
		if( !StringUtil.isStringEmpty(this.swcvGuid)) {
			lc = this.swcvGuid.hashCode();
			lresult = 37 * lresult + lc;
		}

		if( this.keyelements != null ) {
			for (int i = 0; i < this.keyelements.length; i++) {
				// A null key element throws NullPointerException here.
				lc = this.keyelements[i].hashCode();
				lresult = 37 * lresult + lc;
			}
		}
		return lresult;
	}
	/************************************************************************
	 * Factory methods for related objects.
	 ***********************************************************************/
	/**
	 * Returns a key for the specified object in the specified swcv.
	 * In this case the first key is the name and the second key is a namepace.<br/>
	 *
	 * @param typeId A type identifer with pattern RepObject. .
	 * @param swcvId The ID of the swcv.
	 * @param name the name of the object which identifies the object in the namespace.
	 * @param namespace the namespace
	 * @return RepObjectKey The key.
	 */
	public static RepObjectKey getNameInstance(final String typeId, final String swcvId, String name, String namespace) {
		return new RepObjectKey(typeId, swcvId, name, namespace);
	}
	/**
	 * Returns a key for the specified object in the specified swcv.
	 * In this case the first key is the name and the second key is a namepace.
	 *
	 * @param typeId
	 * @param swcv
	 * @param name
	 * @param namespace
	 * @return The key.
	 */
	public static RepObjectKey getNameInstance(final String typeId, final SoftwareCompVersion swcv, String name, String namespace) {
		return new RepObjectKey(typeId, swcv, name, namespace);
	}

	/**
	 * Returns a key for the specified object in the specified swcv.
	 * In this case there is no restriction for the used key fields.
	 * @param typeId
	 * @param swcvId
	 * @param keyelements
	 * @return The key.
	 */
	public static RepObjectKey getInstance(String typeId, String swcvId, String[] keyelements) {
		return new RepObjectKey(typeId, swcvId, keyelements);
	}
    /**
     * Returns a key for the specified object in the specified swcv.
     * In this case there is no restriction for the used key fields.
     * @param typeId
     * @param swcv
     * @param keyelements
     * @return The key.
     */
    public static RepObjectKey getInstance(String typeId, SoftwareCompVersion swcv, String[] keyelements) {
          return new RepObjectKey(typeId, swcv, keyelements);
    }

	/**
	 * Returns a key for the specified object in the specified swcv,
	 * identified by its object id.<br/>
	 *
	 * @param typeId A type identifer with pattern RepObject. .
	 * @param swcvId The ID of the swcv.
	 * @param objectId the Id which identifies the object.
	 * @return RepObjectKey The key.
	 */
	public static RepObjectKey getObjectIdInstance(final String typeId, final String swcvId, String objectId) {
		return new RepObjectKey(typeId, swcvId, objectId);
	}

	@Override
    public String toString() {
	    // The string is computed once and cached; elements changed afterwards through
	    // getKeyElements are not reflected.
	    if (this.toString == null) {
    	    StringBuilder sb = new StringBuilder(100).append("RepObjectKey [").append(getType());
    	    // keys created by object id have no key elements
    	    if (keyelements != null) {
    		    for(String keyElement : keyelements){
    			    // Null elements are skipped, so {"a", null} prints as "RepObjectKey [type -
    			    // a]".
    			    if (keyElement != null) {
    				    sb.append(" - "); // $JL-SBCON$
    				    sb.append(keyElement); // $JL-SBCON$
    			    }
    		    }
    	    }
    		sb.append("]");
    	    this.toString = sb.toString();
    	}
		return this.toString;
	}
}
