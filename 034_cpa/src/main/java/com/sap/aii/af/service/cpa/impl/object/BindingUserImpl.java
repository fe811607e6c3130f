package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * <p>
 * Internal implementation of the {@link com.sap.aii.af.service.cpa.BindingUser}
 * interface.
 * </p>
 * 
 * 
 */
public class BindingUserImpl extends CPAObjectImpl implements BindingUser {
	/** Version identifier of this source file. */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/BindingUserImpl.java#1 $";
	/** Trace instance used by the BindingUserImpl class. */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/** Inherited from the Serializable interface. */
	private static final long serialVersionUID = 42L;
	/** The name of the object. */
	private static final String OBJECT_NAME = CPAObjectType.BINDING_USER
			.toString();
	/** The type of the object. */
	private static final CPAObjectType OBJECT_TYPE = CPAObjectType.BINDING_USER;
	/** The table name for the object. */
	private static final String TABLE_NAME = Constants
			.getTableName(CPAObjectType.BINDING_USER);

	/**
	 * Overrides the <code>dbTableName</code> method inherited from the
	 * {@link com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl} class.
	 * 
	 * @return Returns the name of the database table for this object.
	 */
	protected String getDBTableName() {
		// Every binding user maps to the same table, which is looked up once when the class loads.
		return BindingUserImpl.TABLE_NAME;
	}

	/**
	 * Returns the name of the object.
	 * 
	 * @return Returns the name of the object.
	 */
	public String getObjectName() {
		return BindingUserImpl.OBJECT_NAME;
	}

	/**
	 * Returns the type of the object.
	 * 
	 * @return Returns the type of the object.
	 */
	public CPAObjectType getObjectType() {
		return BindingUserImpl.OBJECT_TYPE;
	}

	/**
	 * Renders the partial cache keys for this object; for a binding user the
	 * only partial key is formed from the binding id.
	 */
	protected String[] getPartialCacheKeys() {
		/***********************************************************************
		 * Define name for Trace and Location.
		 **********************************************************************/
		final String SIGNATURE = "getPartialCacheKeys()";
		// The entry trace is guarded by the level check because this method runs on cache lookups;
		// the exit below uses the same check.
		if (BindingUserImpl.TRACE.beLogged(Trace.SEVERITY_PATH)) {
			BindingUserImpl.TRACE.entering(SIGNATURE);
		}
		/***********************************************************************
		 * Assemble partial cache key for the keys: BindingId
		 **********************************************************************/
		String partialKey = renderPartialCacheKey(getBindingId());


		// The keys are built on the first call and then reused. A later change to BindingId does
		// not refresh them, because the array is never rebuilt once it is set.
		if (super.partialKeys == null) {
			super.partialKeys = new String[] { partialKey };
		}

		// The array is returned either way; when tracing is on, the exiting call also records it.
		return BindingUserImpl.TRACE.beLogged(Trace.SEVERITY_PATH) ? BindingUserImpl.TRACE
				.exiting(SIGNATURE, super.partialKeys) : super.partialKeys;
	}

	/**
	 * <p>
	 * Overrides the <code>renderToCacheUpdateXML()</code> method inherited from
	 * the {@link com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl}
	 * class.
	 * </p>
	 * <p>
	 * Defines the cache update flavour which is only valid for binding users,
	 * i.e. if the user with a specific <code>userKey</code> is inserted into or
	 * removed from a receiver binding. The structure of the theoretical UC is as
	 * follows:<br>
	 * <br>
	 * <code>
	 * &lt;BINDING_USER>       <br>
	 * &emsp;&lt;Name/>  <br>
	 * &lt;/BINDING_USER></code>
	 * </p>
	 * 
	 * @return Returns a String which provides an XML structure describing the
	 *         User which was inserted/removed.
	 * @throw CPAException Thrown if an arror occurs while reading data from
	 *        Binding User Object
	 * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#renderToCacheUpdateXML()
	 */
	public String renderToCacheUpdateXML() throws CPAException {

		// Only the user name goes into the update fragment. BindingId is not rendered here.
		XMLUtil xmlUtil = new XMLUtil(this);
		StringBuffer xml = new StringBuffer("");
		/** not a CPAObject but simply a String */
		xml.append(xmlUtil.renderTag("Name", getUserName()));

		// With no user name, this returns whatever renderTag produces for a null value, not an
		// empty string.
		return xml.toString();

		}
				
	/**
	 * <p>
	 * Default constructor for a receiver binding user.
	 * </p>
	 * 
	 * @throws CPAException Thrown in case of error.
	 */
	public BindingUserImpl() throws CPAException {
		/***************************************************************************
		 * Define name for Trace and Location.
		 **************************************************************************/
		final String SIGNATURE = "BindingUserImpl()";
		// This constructor traces entry and exit at every level, unlike getPartialCacheKeys.
		BindingUserImpl.TRACE.entering(SIGNATURE);
		/***************************************************************************
		 * Delegate calls to super class.
		 **************************************************************************/
		super.setKeys(this.bindingUserKeys);
		// Instance field initializers run before this body, so bindingUserKeys and
		// bindingUserValues are already filled when they are handed to the super class.
		super.setValues(this.bindingUserValues);

		// The semantical key must be defined in every constructor so that BindingId plus UserName
		// identify the user independently of ObjectId.
		this.defineSemanticalKey();

		BindingUserImpl.TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates an object that carries only its ObjectId. BindingId and UserName remain unset until
	 * they are read from elsewhere.
	 */
	public BindingUserImpl(String objectId) throws CPAException {
		/***************************************************************************
		 * Define name for Trace and Location.
		 **************************************************************************/
		final String SIGNATURE = "BindingUserImpl(String)";
		BindingUserImpl.TRACE.entering(SIGNATURE, new Object[] { objectId });
		/***************************************************************************
		 * Delegate calls to super class.
		 **************************************************************************/
		super.setKeys(this.bindingUserKeys);
		super.setValues(this.bindingUserValues);
		this.defineSemanticalKey();
		// The key is set after setKeys, because setKeyAsString can only address key columns that
		// are already registered.
		super.setKeyAsString("ObjectId", objectId);

		BindingUserImpl.TRACE.exiting(SIGNATURE);
	}

	/**
	 * <p>
	 * Constructor used by fillObjects of DBAccess and for performance reason.
	 * </p>
	 * 
	 * @throws CPAException Thrown in case of error.
	 */
	public BindingUserImpl(ResultSet rs) throws CPAException {
		/***************************************************************************
		 * Define name for Trace and Location.
		 **************************************************************************/
		final String SIGNATURE = "BindingUserImpl(ResultSet)";
		// The result set is only traced here; DBAccess reads the current row below.
		BindingUserImpl.TRACE.entering(SIGNATURE, new Object[] { rs });
		/***************************************************************************
		 * Delegate calls to super class.
		 **************************************************************************/
		super.setKeys(this.bindingUserKeys);
		// Keys and values are registered before the read, so readFromResultSet knows which columns
		// to fill.
		super.setValues(this.bindingUserValues);

		this.defineSemanticalKey();

		// All column data comes from the result set's current row; this constructor does no MD5
		// calculation.
		DBAccess.readFromResultSet(this, rs);

		BindingUserImpl.TRACE.exiting(SIGNATURE);
	}

	/**
	 * <p>
	 * Convenience constructor for a receiver binding user defining the values of
	 * the user.
	 * </p>
	 * 
	 * @param bindingId Reference to the id of the binding that the user is a part of.
	 * @param userName Contains the fully qualified user name for this binding user.
	 * @throws CPAException Thrown in case of error.
	 */
	public BindingUserImpl(String bindingId, String userName)
			throws CPAException {
		/***************************************************************************
		 * Define name for Trace and Location.
		 **************************************************************************/
		final String SIGNATURE = "BindingUserImpl(String, String)";
		// This constructor derives ObjectId from the data instead of taking it as an argument.
		BindingUserImpl.TRACE.entering(SIGNATURE, new Object[] { bindingId,
				userName });
		/***************************************************************************
		 * Delegate calls to super class.
		 **************************************************************************/
		super.setKeys(this.bindingUserKeys);
		// Values are registered before setValueAsString, which can only fill columns that are
		// already declared.
		super.setValues(this.bindingUserValues);

		super.setValueAsString("BindingId", bindingId);
		super.setValueAsString("UserName", userName);

		// The semantical key is defined before calculateMD5ObjectKey runs, so the values and key
		// definition are in place when the id is derived.
		this.defineSemanticalKey();

		// calculate objectID
		String objectId = super.calculateMD5ObjectKey();
		// The same BindingId and UserName always yield the same ObjectId, so constructing the same
		// user twice gives equal keys.
		super.setKeyAsString("ObjectId", objectId);

		BindingUserImpl.TRACE.exiting(SIGNATURE);
	}

	/**
         * Same As naive constructor, BindingUserImpl(String, String) but receives a 
         * primary key as first argument, so that no MD5 calculation of the
         * object id takes place.
         * 
	 * @param primaryKey The object id of the binding user.
	 * @param bindingId Reference to the id of the binding that the user is a part of.
	 * @param userName Contains the fully qualified user name for this binding user.
	 * @throws CPAException Thrown in case of error.
	 */
	public BindingUserImpl(String primaryKey, String bindingId, String userName) throws CPAException {
            
            /***************************************************************************
            * Define name for Trace and Location.
            **************************************************************************/
            String SIGNATURE = "BindingUserImpl(String, String, String";
            // The primary key is taken as given, with no check that it matches what the MD5 of
            // BindingId and UserName would be.
            TRACE.entering(SIGNATURE, new Object []{primaryKey, bindingId, userName});
            
            /***************************************************************************
             * Delegate calls to super class.
             **************************************************************************/
            super.setKeys(this.bindingUserKeys);
            // Values are registered before they are filled, as in the other constructors.
            super.setValues(this.bindingUserValues);
            
            /***************************************************************************
            * Explicitly set the Object Id Key!
             **************************************************************************/
            super.setKeyAsString("ObjectId", primaryKey);
            
            // The values are set after the key here; the order does not matter because neither is
            // derived from the other.
            super.setValueAsString("BindingId", bindingId);
            super.setValueAsString("UserName", userName);
            
            // The semantical key is defined last; unlike the two-argument constructor, nothing in
            // this constructor depends on it.
            this.defineSemanticalKey();
            TRACE.exiting(SIGNATURE);
        }
	
	/**
	 * Defining Semantical Key, where semantical key for BindingUser=
	 * &lt;BindingID>&lt;UserName>
	 * 
	 */
	private void defineSemanticalKey() {
		/*************************************************************************
		 * Define name for Trace and Location.
		 ************************************************************************/
		final String SIGNATURE = "defineSemanticalKey()";
		BindingUserImpl.TRACE.entering(SIGNATURE);
		
		// The order of the names matters, because the semantical key is BindingId followed by
		// UserName.
		LinkedList<String> semanticalKey = new LinkedList<String>();
		
		semanticalKey.add("BindingId");
		semanticalKey.add("UserName");	
		// Passing this list replaces any semantical key the super class held before.
		super.setSemanticalKey(semanticalKey);

		BindingUserImpl.TRACE.exiting(SIGNATURE);

	}
	
	/**
	 * The ObjectId is a single 32-character key column; see bindingUserKeys.
	 */
	public String getObjectId() {
		/**************************************************************************
		 * Define name for Trace and Location.
		 *************************************************************************/
		final String SIGNATURE = "getObjectId()";
		BindingUserImpl.TRACE.entering(SIGNATURE);
		/**************************************************************************
		 * Initialize return value.
		 *************************************************************************/
		String objectId = null;

		// A read failure is logged as fatal but not rethrown, so callers get null.
		try {
			objectId = super.getKeyAsString("ObjectId");
		} catch (CPAException coe) {
			BindingUserImpl.TRACE.catching(SIGNATURE, coe);
			BindingUserImpl.TRACE.fatalT(SIGNATURE,
					"Could not get ObjectId. Reason: {0}", new Object[] { coe });
		}
		/**************************************************************************
		 * Log, trace, and return return value.
		 *************************************************************************/
		BindingUserImpl.TRACE.exiting(SIGNATURE, objectId);

		return objectId;
	}
	
	/**
	 * <p>
	 * Returns the id of the binding that this user is a part of.
	 * </p>
	 * 
	 * @return Returns the id of the binding that this user is a part of.
	 */
	public String getBindingId() {
		/**************************************************************************
		 * Define name for Trace and Location.
		 *************************************************************************/
		final String SIGNATURE = "getBindingId()";
		BindingUserImpl.TRACE.entering(SIGNATURE);
		/**************************************************************************
		 * Initialize return value.
		 *************************************************************************/
		String bindingId = null;

		// As with getObjectId, a failure yields null rather than an exception.
		try {
			bindingId = super.getValueAsString("BindingId");
		} catch (CPAException coe) {
			BindingUserImpl.TRACE.catching(SIGNATURE, coe);
			BindingUserImpl.TRACE.fatalT(SIGNATURE,
					"Could not get BindingId. Reason: {0}", new Object[] { coe });
		}
		/**************************************************************************
		 * Log, trace, and return return value.
		 *************************************************************************/
		BindingUserImpl.TRACE.exiting(SIGNATURE, bindingId);

		return bindingId;
	}
	
	/**
	 * <p>
	 * Returns the full qualified user name of the binding user.
	 * </p>
	 * 
	 * @return Returns the full qualified user name of the binding user.
	 */
	public String getUserName() {
		/**************************************************************************
		 * Define name for Trace and Location.
		 *************************************************************************/
		final String SIGNATURE = "getUserName()";
		BindingUserImpl.TRACE.entering(SIGNATURE);
		/**************************************************************************
		 * Initialize return value.
		 *************************************************************************/
		String userName = null;

		// As with getObjectId, a failure yields null rather than an exception.
		try {
			userName = super.getValueAsString("UserName");
		} catch (CPAException coe) {
			BindingUserImpl.TRACE.catching(SIGNATURE, coe);
			BindingUserImpl.TRACE.fatalT(SIGNATURE,
					"Could not get UserName. Reason: {0}", new Object[] { coe });
		}
		/**************************************************************************
		 * Log, trace, and return return value.
		 *************************************************************************/
		BindingUserImpl.TRACE.exiting(SIGNATURE, userName);

		return userName;
	}
	
	/**
	 * <p>
	 * The primary database key for a {@link BindingUserImpl} object consists
	 * of its object id.
	 * </p>
	 */
	private CPAObjectKey[] bindingUserKeys = { new CPAObjectKey(
			"ObjectId", "OBJECT_ID", "String",
			"initial", 32), };

	/**
	 * <p>
	 * The attributes that are not part of the primary key for a
	 * {@link BindingUserImpl} object.
	 * </p>
	 */
	private CPAObjectValue[] bindingUserValues = {
			new CPAObjectValue("BindingId", "BINDING_ID", "String",
					null, 32),
			new CPAObjectValue("UserName", "USER_NAME", "String",
					null, 128) };
}
