package com.sap.aii.ib.core.serialization.gen;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A SerialzationState is used to preserve some information between different
 * stages of the deserialization, e.g. the relation between object ids and
 * their serialized oids.
 */
public class SerializationState implements Serializable {
	/**
	 * A single immutable instance shared by all callers, with no map. Adding a relation to it
	 * throws an UnsupportedOperationException.
	 */
	private static final long serialVersionUID = 42L;
	private static final SerializationState EMPTY_STATE = new SerializationState();
	  
    /* 
     * relation between object ids and their serialized oids
     */
   	Map objectId2OidRels = null;
   	
	private SerializationState() {
	}
	
	public static final SerializationState createOidState() {
		final SerializationState retVal = new SerializationState();
		retVal.objectId2OidRels = new HashMap();
		return retVal;
	}
	
	public static final SerializationState getEmptyState() {
		return EMPTY_STATE;
	}
	
	public Map getObjectId2OidRels() {
		// Returns null for the empty state and otherwise a read-only view, so changes go only
		// through addObjectId2OidRels.
		return objectId2OidRels == null ? null : Collections.unmodifiableMap(objectId2OidRels);
	}
	
	/**
	 * Both arguments are required. A second oid for the same object id replaces the earlier one.
	 * Only a state from createOidState has a map to take relations.
	 */
	public void addObjectId2OidRels(IGUID objectId, String oid) {
		if (objectId == null) {
			throw new InvalidArgumentException("objectId", objectId);
		}
		if (oid == null) {
			throw new InvalidArgumentException("oid", oid);
		}
		if (objectId2OidRels == null) {
			throw new UnsupportedOperationException("The empty serialization state takes no relations");
		}
		objectId2OidRels.put(objectId, oid);
	}

}
