package com.sap.aii.af.service.cpa.impl.flags;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;

import java.sql.ResultSet;

/**
 * This class implements the concrete CPAObject Flag used
 * to persist named flag values.
 */
public class Flag extends CPAObjectImpl {

	/**
	 * The following string is set automatically in the versioning system and contains
	 * the name of the file and its version.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/flags/Flag.java#1 $";
    
    /**
     * Trace instance for printing out trace information
     */   
    private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = 42L;
	private static final String OBJECT_NAME = "Flag";
	private static final String TABLE_NAME = "XI_AF_CPA_FLAGS";	
	/**
	 * The key is the Name field, stored in column NAME with a length of 127. This length must
	 * match MAX_LENGTH_NAME in FlagAccess. The array is created per instance and passed to
	 * setKeys.
	 */
	private CPAObjectKey[] partyKeys  = new CPAObjectKey[] {
			new CPAObjectKey ("Name", "NAME", "String","",127),	
	};

	/**
	 * The single value is FlagValue, stored in column FLAG_VALUE with a length of 1000. This
	 * length must match MAX_LENGTH_VALUE in FlagAccess.
	 */
	private CPAObjectValue[] partyValues  = new CPAObjectValue[] {
			new CPAObjectValue ("FlagValue", "FLAG_VALUE", "String",null,1000),	
	};

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getDBTableName()
	 */
	@Override
	protected String getDBTableName(){
		return TABLE_NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.af.service.cpa.CPAObject#getObjectName()
	 */
	@Override
	public String getObjectName() {
		return OBJECT_NAME;
	}

	@Override
	public CPAObjectType getObjectType() {
		// Flag has no CPAObjectType, so callers of this method receive null.
		return null;
	}

	/**
	 * Create empty instance of CPAObject only with keys defined.
	 * The CPAObjects values are not set.
	 * @throws CPAException if something goes wrong.
	 */
	public Flag() throws CPAException {

		final String SIGNATURE = "Flag()";
		TRACE.entering(SIGNATURE);
		// Keys and values must be registered before any field is read or set. Every constructor
		// does this first.
		setKeys(partyKeys);
		setValues(partyValues);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create CPAObject complete filled with values from the database using a ResultSet.
	 * @param rs ResultSet containg the values for the CPAObject
	 * @throws CPAException if something goes wrong.
	 */
	public Flag(final ResultSet rs) throws CPAException	{

		final String SIGNATURE = "Flag(ResultSet)";
		TRACE.entering(SIGNATURE, new Object[] { rs });
		setKeys(partyKeys);
		setValues(partyValues);
		// This fills the keys and values from the current row of rs. The caller is responsible for
		// positioning the cursor.
		DBAccess.readFromResultSet(this, rs);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create instance with key
	 * @param name String Name of Flag
	 * @param flagValue flag value
	 * @throws CPAException if something goes wrong.
	 */
	public Flag(final String name, final String flagValue) throws CPAException {

		final String SIGNATURE = "Flag(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { name, flagValue });
		setKeys(partyKeys);
		setValues(partyValues);
		setKeyAsString("Name", name);
		setValueAsString("FlagValue", flagValue);
		TRACE.exiting(SIGNATURE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.af.service.cpa.CPAObject#getObjectId()
	 */
	@Override
	public String getObjectId() {

		final String SIGNATURE = "getObjectId()";
		TRACE.entering(SIGNATURE);
		// The flag name is the object id, so name uniqueness is what identifies a flag.
		String objectId = getName();
		TRACE.exiting(SIGNATURE, objectId);
		return objectId;
	}

	/**
	 * Retrieve name of Flag
	 * @return String containing the flag name
	 */
	public String getName() {

		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);
		// This returns null if the key cannot be read. The error is traced rather than thrown.
		String name = null;
		try {
			name = getKeyAsString("Name");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get Name. Reason: {0}",
				new Object[] {coe});
		}
		TRACE.exiting(SIGNATURE, name);
		return name;
	}

	/**
	 * Retrieve value of FlagValue field.
	 * @return String containing the flag value
	 */	
	public String getFlagValue(){

		final String SIGNATURE = "getFlagValue()";
		TRACE.entering(SIGNATURE);
		// This returns null if the value cannot be read. The error is traced rather than thrown.
		String flagValue = null;
		try {			
			flagValue = getValueAsString("FlagValue");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get FlagValue. Reson: {0}",
				new Object[] {coe});
		}        
		TRACE.exiting(SIGNATURE, flagValue);
		return flagValue;
	}
	
	/**
	 * Sets the value of the FlagValue field.
	 * @param flagValue the new flag value
	 */	
	public void setFlagValue(final String flagValue){

		final String SIGNATURE = "setFlagValue(String)";
		TRACE.entering(SIGNATURE, new Object[] {flagValue});
		try {			
			// A failure here is traced only. The caller is not told that the value was not set.
			CPAObjectAccessor.setValueAsString(this,"FlagValue", flagValue);
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not set FlagValue. Reason: {0}",
				new Object[] {coe});
		}        
		TRACE.exiting(SIGNATURE);
	}


}
