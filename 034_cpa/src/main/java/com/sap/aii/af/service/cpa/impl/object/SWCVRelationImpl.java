package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.SWCVRelation;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.StringTokenizer;

/**
 * The implementation of the interface defined in {@link SWCVRelation}.
 *
 */
public class SWCVRelationImpl extends CPAObjectImpl implements SWCVRelation {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/SWCVRelationImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = -6379746891281855815L;

	// Object and table details
	private static final String OBJECT_NAME = InternalCPAObjectType.SWCV_RELATION.toString();
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.SWCV_RELATION;
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.SWCV_RELATION);

	/**
	 * The primary key object of the DC. <br>
	 * It has the following attributes (internal key: external key: internal data type: default):<br>
	 * 
	 * <pre>
	 * TopSWCV: TOP_SWCV: String: &lt;initial&gt;
	 * Priority: PRIORITY: Integer: 1
	 * </pre>
	 * 
	 */
	private CPAObjectKey[] PRIMARY_KEY = { 
			new CPAObjectKey("TopSWCV", "TOP_SWCV", "String", "<initial>", 32),
			new CPAObjectKey("Priority", "PRIORITY", "Integer", Integer.valueOf(1)) 
	};

	/**
	 * The content object of the DC. <br>
	 * It has the following attributes (internal key: external key: internal data type: default):<br>
	 * 
	 * <pre>
	 * BaseSWCV: BASE_SWCV: String: null
	 * </pre>
	 * 
	 */
	private CPAObjectValue[] VALUES = { 
			new CPAObjectValue("BaseSWCV", "BASE_SWCV", "String", null, 32) };

	/**
	 * Empty constructor.
	 * 
	 * @throws CPAException
	 *             in case of some internal error
	 */
	public SWCVRelationImpl() throws CPAException {
		super();

		String SIGNATURE = "SWCVRelationImpl()";

		TRACE.entering(SIGNATURE);

		// Descriptors must be set before any key or value is read or written. Every constructor
		// repeats this step because the arrays are instance fields.
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs an object with a given result set.
	 * 
	 * @param rs
	 *            the result set returned from the database.
	 * @exception CPAException
	 *                something went wrong when constructing from the result set
	 */
	public SWCVRelationImpl(ResultSet rs) throws CPAException {
		super();

		String SIGNATURE = "SWCVRelationImpl(ResultSet)";

		TRACE.entering(SIGNATURE, new Object[] { rs });

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// The keys and values are filled from the current row of rs. The cursor must therefore
		// already be positioned on a row.
		DBAccess.readFromResultSet(this, rs);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs an object with given content entry.
	 * 
	 * @param topSWCV
	 *            the top SWCV (primary key field)
	 * @param priority
	 *            the priority (primary key field)
	 * @param baseSWCV
	 *            the base SWCV
	 * @exception CPAObjectException
	 *                something went wrong when constructing from the content entries
	 */
	public SWCVRelationImpl(String topSWCV, int priority, String baseSWCV) throws CPAObjectException {
		super();

		String SIGNATURE = "SWCVRelationImpl(String, int, String)";

		TRACE.entering(SIGNATURE, new Object[] { topSWCV, Integer.valueOf(priority), baseSWCV });

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// The setters are called only after setKeys and setValues, since they resolve the field by
		// its internal name in those arrays.
		setKeyAsString("TopSWCV", topSWCV);
		setKeyAsInteger("Priority", priority);
		setValueAsString("BaseSWCV", baseSWCV);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs an object with given object id.
	 * 
	 * @param objectId
	 *            the object id
	 * @exception CPAObjectException
	 *                something went wrong when constructing from the object ID
	 */
	public SWCVRelationImpl(String objectId) throws CPAObjectException {
		super();

		String SIGNATURE = "SWCVRelationImpl(String)";

		TRACE.entering(SIGNATURE, new Object[] { objectId });

		// The key and value descriptors must be registered before the object ID is parsed, because
		// the setKey calls below look the fields up by their internal names.
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		try {
			// The ID format is "TopSWCV,Priority", as produced by getObjectId. For example,
			// "ABC,2" sets TopSWCV to "ABC" and Priority to 2. Extra tokens after the second are
			// ignored.
			StringTokenizer tok = new StringTokenizer(objectId, ",", false);

			setKeyAsString("TopSWCV", tok.nextToken());
			setKeyAsInteger("Priority", Integer.parseInt(tok.nextToken()));
		} catch (RuntimeException e) {
			// A missing token (NoSuchElementException) and a non-numeric priority
			// (NumberFormatException) both land here. So does a null objectId, because
			// StringTokenizer throws NullPointerException on it. All of them are reported as one
			// CPAObjectException that wraps the cause.
			throw TRACE.throwing(SIGNATURE,
					new CPAObjectException("Unable to parse object ID: " + objectId,
							(Exception) TRACE.catching(SIGNATURE, e)));
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getDBTableName() {
		return TABLE_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getObjectName() {
		return OBJECT_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public CPAObjectType getObjectType() {
		return OBJECT_TYPE;
	}

	/**
	 * Retrieve the object id.<br>
	 * The value to build it comes from the keys.
	 * 
	 * @return the object id string
	 */
	public String getObjectId() {
		String SIGNATURE = "getObjectId()";

		TRACE.entering(SIGNATURE);

		return TRACE.exiting(SIGNATURE, getKeyBasedObjectId(PRIMARY_KEY));
	}

	/**
	 * Override the partial keys with the top SWCV.
	 * 
	 * @return the partial key list
	 */
	protected String[] getPartialCacheKeys() {
		String SIGNATURE = "getPartialCacheKeys()";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// The partial key is built once and cached in the inherited field. A later change to
		// TopSWCV is therefore not reflected in it.
		if (partialKeys == null) {
			// Fill it
			partialKeys = new String[] { renderPartialCacheKey(getTopSWCV()) };
		}

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getBaseSWCV() {
		String SIGNATURE = "getBaseSWCV()";

		TRACE.entering(SIGNATURE);

		String result = null;

		try {
			result = getValueAsString("BaseSWCV");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get BaseSWCV. Reason: {0}", new Object[] { e });
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPriority() {
		String SIGNATURE = "getPriority()";

		TRACE.entering(SIGNATURE);

		// When the key cannot be read, the failure is logged and -1 is returned instead of
		// throwing. Callers cannot tell this apart from a stored priority of -1.
		int result = -1;

		try {
			result = getKeyAsInt("Priority");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get Priority. Reason: {0}", new Object[] { e });
		}

		return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTopSWCV() {
		String SIGNATURE = "getTopSWCV()";

		TRACE.entering(SIGNATURE);

		String result = null;

		try {
			result = getKeyAsString("TopSWCV");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get TopSWCV. Reason: {0}", new Object[] { e });
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * Compares the SWCV relation object with a given one; comparison is done based on the top SWCV and then the
	 * priority.
	 * 
	 * @param cpaObj
	 *            the object to compare with
	 * @return 0 if the two objects are equal, a negative number if cpaObj is greater, a positive number otherwise.
	 */
	public int compareTo(CPAObject cpaObj) {
		String SIGNATURE = "compareTo(CPAObject)";

		TRACE.entering(SIGNATURE, new Object[] { cpaObj });

		int result;

		if (cpaObj instanceof SWCVRelation) {
			SWCVRelation other = (SWCVRelation) cpaObj;

			// This throws NullPointerException if this object's TopSWCV is null, which happens
			// when the getter failed and only logged the error.
			result = getTopSWCV().compareTo(other.getTopSWCV());

			if (result == 0) {
				// Priorities are subtracted rather than compared, so the sign is only correct
				// while the difference fits in an int. Values near Integer.MIN_VALUE or MAX_VALUE
				// can overflow and invert the order.
				result = getPriority() - other.getPriority();
			}
		} else {
			result = super.compareTo(cpaObj);
		}

		return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public String renderToCacheUpdateXML() throws CPAException {
		XMLUtil xmlUtil = new XMLUtil(this);

		StringBuilder xml = new StringBuilder();

		xml.append(xmlUtil.renderObjectStartTag());
		xml.append(xmlUtil.renderTag("TOP_SWCV", getTopSWCV()));
		// The tag is named PRIO here, while the database column is PRIORITY. Cache update readers
		// expect this tag name, so it must not be changed to match the column.
		xml.append(xmlUtil.renderTag("PRIO", String.valueOf(getPriority())));
		xml.append(xmlUtil.renderTag("BASE_SWCV", getBaseSWCV()));
		xml.append(xmlUtil.renderObjectEndTag());

		return xml.toString();
	}

}
