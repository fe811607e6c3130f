package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ConditionFragment;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

/**
 * <p>
 * Internal implementation of the {@link com.sap.aii.af.service.cpa.ConditionFragment}
 * interface.
 * </p>
 * 
 *
 */
public class ConditionFragmentImpl extends CPAObjectImpl implements ConditionFragment {

    /** Inherited from the Serializable interface */
    private static final long serialVersionUID = 42L;
    /** Version identifier of this source file */
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ConditionFragmentImpl.java#1 $";
    /** Trace instance used by the ConditionFragmentImpl class */
    private static final Trace TRACE = new Trace(ConditionFragmentImpl.VERSION_ID);

    /** The name of the object */
    private static final String OBJECT_NAME = InternalCPAObjectType.CONDITION_FRAGMENT.toString();
    /** The type of the object */
    private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.CONDITION_FRAGMENT;
    /** The table name for the object. */
    private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.CONDITION_FRAGMENT);

    /** Field name of AllInOneObjectId */
    private static final String NAME_A1OBJECTID = "AllInOneObjectId";

    /** Field name of ConditionId */
    private static final String NAME_CONDITIONID = "ConditionId";

    /** Field name of FragmentGroup */
    private static final String NAME_FRGMNTGROUP = "FragmentGroup";

    /** Field name of FragmentGroupIndex */
    private static final String NAME_FRGMNTGROUP_IDX = "FragmentGroupIndex";

    /** Field name of LExtractorId */
    private static final String NAME_LEXTRACTORID = "LExtractorId";

    /** Field name of RExtractorId */
    private static final String NAME_REXTRACTORID = "RExtractorId";

    /** Field name of FragmentOperator */
    private static final String NAME_FRGMNTOPERATOR = "FragmentOperator";

    /** String for the eXists operator. */
    private static final String OPERATOR_EX = "EX";
    /** String for the EQuals operator. */
    private static final String OPERATOR_EQ = "EQ";
    /** String for the Not Equals operator. */
    private static final String OPERATOR_NE = "NE";
    /** String for the Covers operator. */
    private static final String OPERATOR_CP = "CP";

    /** Holds all primary keys of a condition fragment, i.e.
     * defining the object Id. */
    private CPAObjectKey[] PRIMARY_KEY = {
        new CPAObjectKey(
            ConditionFragmentImpl.NAME_A1OBJECTID,
            "A1_OBJECT_ID",
            "String",
            "<initial>",
            32),
        new CPAObjectKey(
            ConditionFragmentImpl.NAME_CONDITIONID,
            "CONDITION_ID",
            "String",
            "<initial>",
            32),
            
        new CPAObjectKey(
        	ConditionFragmentImpl.NAME_FRGMNTGROUP,
        	"FRGMNT_GROUP", 
        	"Integer",
        	Integer.valueOf(0)),
        	
        new CPAObjectKey(
        	ConditionFragmentImpl.NAME_FRGMNTGROUP_IDX,
            "FRGMNT_GROUP_IDX",
            "Integer",
            Integer.valueOf(0))
    };

    /** Holds all values of a condition fragment */
    private CPAObjectValue[] VALUES = {
        new CPAObjectValue(
            ConditionFragmentImpl.NAME_LEXTRACTORID,
            "L_EXTR_ID",
            "String",
            null,
            32),
        new CPAObjectValue(
            ConditionFragmentImpl.NAME_REXTRACTORID,
            "R_EXTR_ID",
            "String",
            null,
            32),
        new CPAObjectValue(
            ConditionFragmentImpl.NAME_FRGMNTOPERATOR,
            "FRGMNT_OPERATOR",
            "String",
            null,
            ConditionFragmentImpl.OPERATOR_EQ.length())
    };

    /**
     * <p>
     * Default constructor for a condition fragment.
     * </p>
     * 
     * @throws CPAException Thrown in case of error.
     */
    public ConditionFragmentImpl() throws CPAException {
        /***********************************************************************
         * Define name for Trace and Location.
         **********************************************************************/
        final String SIGNATURE = "ConditionFragmentImpl()";
        // This constructor leaves all keys at their defaults: the "<initial>" strings and zero for
        // both integers.
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /***********************************************************************
         * Delegate calls to super class.
         **********************************************************************/
        super.setKeys(this.PRIMARY_KEY);
        // Unlike BindingUserImpl, no semantical key is defined for fragments; identity rests on
        // the four primary-key columns.
        super.setValues(this.VALUES);
        /***********************************************************************
         * Log to trace and return void.
         **********************************************************************/
        ConditionFragmentImpl.TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>
     * Constructor used to create a fragment from a database result set.
     * </p>
     * 
     * @param rs The result set from which the fragment data is retrieved.
     * @throws CPAException Thrown if an error occurs reading from the result set.
     */
    public ConditionFragmentImpl(ResultSet rs) throws CPAException {
        /***********************************************************************
         * Define name for Trace and Location.
         **********************************************************************/
        final String SIGNATURE = "ConditionFragmentImpl(ResultSet)";
        // The result set itself is not traced here, unlike BindingUserImpl.
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /***********************************************************************
         * Delegate calls to super class.
         **********************************************************************/
        super.setKeys(this.PRIMARY_KEY);
        // Keys and values are registered before the read, so DBAccess can map every column.
        super.setValues(this.VALUES);

        // Fills all four key columns and three value columns from the result set's current row.
        DBAccess.readFromResultSet(this, rs);
        /***********************************************************************
         * Log to trace and return void.
         **********************************************************************/
        ConditionFragmentImpl.TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>
     * Returns a fully initialized {@link com.sap.aii.af.service.cpa.ConditionFragment} object.
     * </p>
     * 
     * @param allInOneObjectId The AllInOne object Id.
     * @param conditionId The condition id.
     * @param frgmntGroup The group of a condition fragment.
     * @param frgmntGroupIdx The index at which it occurs in the group.
     * @param lExtractorId The extractor for the left operand in the condition.
     * @param rExtractorId The extractor for the right operand in the condition.
     * @param frgmntOperator The operator linking both operands.
     * @throws CPAException Thrown in case of error.
     */
    public ConditionFragmentImpl(
        String allInOneObjectId,
        String conditionId,
        int frgmntGroup,
        int frgmntGroupIdx,
        String lExtractorId,
        String rExtractorId,
        String frgmntOperator)
        throws CPAException {
        /***********************************************************************
         * Define name for Trace and Location.
         **********************************************************************/
        final String SIGNATURE =
            "ConditionFragmentImpl(String allInOneObjectId, String conditionId, int frgmntGroup, int frgmntGroupIdx, String lExtractorId, String rExtractorId, String frgmntOperator)";
        // No value is validated here; for example, an operator other than EQ, EX, NE or CP is
        // stored as given and later read back as null.
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /***********************************************************************
         * Delegate calls to super class.
         **********************************************************************/
        super.setKeys(this.PRIMARY_KEY);
        super.setValues(this.VALUES);

        // These four keys together form the object id, in this order, as the String constructor
        // parses it.
        super.setKeyAsString(ConditionFragmentImpl.NAME_A1OBJECTID, allInOneObjectId);
        super.setKeyAsString(ConditionFragmentImpl.NAME_CONDITIONID, conditionId);
        // The group and index are stored as Integer keys, so negative values are accepted as
        // given.
        super.setKeyAsInteger(ConditionFragmentImpl.NAME_FRGMNTGROUP, frgmntGroup);
        super.setKeyAsInteger(ConditionFragmentImpl.NAME_FRGMNTGROUP_IDX, frgmntGroupIdx);
        super.setValueAsString(ConditionFragmentImpl.NAME_LEXTRACTORID, lExtractorId);
        super.setValueAsString(ConditionFragmentImpl.NAME_REXTRACTORID, rExtractorId);
        // The operator column is two characters wide, which is the length of "EQ"; every known
        // operator also has two characters.
        super.setValueAsString(ConditionFragmentImpl.NAME_FRGMNTOPERATOR, frgmntOperator);

        /***********************************************************************
         * Log to trace and return void.
         **********************************************************************/
        ConditionFragmentImpl.TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>
     * Constructor that sets the primary keys from a comma-separated
     * object Id.
     * </p>
     * 
     * @param objectId The object Id in the form
     *        AllInOneObjectId,ConditionId,FragmentGroup,FragmentGroupIndex.
     * @throws CPAException Thrown if the object Id cannot be parsed.
     */
    public ConditionFragmentImpl(String objectId) throws CPAException {
        /***********************************************************************
	     * Define name for Trace and Location.
	     **********************************************************************/
        final String SIGNATURE = "ConditionFragmentImpl(String)";
        // The object id must be "AllInOneObjectId,ConditionId,FragmentGroup,FragmentGroupIndex",
        // for example "a1,c7,0,2".
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /***********************************************************************
	     * Delegate calls to super class.
	     **********************************************************************/
        super.setKeys(this.PRIMARY_KEY);
        super.setValues(this.VALUES);
        /***********************************************************************
	     * Split object Id.
	     **********************************************************************/
        try {
            // StringTokenizer skips empty tokens, so "a1,,c7,0,2" still parses, with c7 as
            // ConditionId and 0 and 2 as the integers.
            StringTokenizer tok = new StringTokenizer(objectId, ",", false);
            // Any tokens after the fourth are ignored.
            super.setKeyAsString(ConditionFragmentImpl.NAME_A1OBJECTID, tok.nextToken());
            super.setKeyAsString(ConditionFragmentImpl.NAME_CONDITIONID, tok.nextToken());
            // A non-numeric group raises NumberFormatException, which is wrapped below.
            super.setKeyAsInteger(ConditionFragmentImpl.NAME_FRGMNTGROUP, Integer.parseInt(tok.nextToken()));
            super.setKeyAsInteger(ConditionFragmentImpl.NAME_FRGMNTGROUP_IDX, Integer.parseInt(tok.nextToken()));
        } catch (RuntimeException re) {
            // The message includes the raw object id, and the runtime exception is kept as the
            // cause.
            throw ConditionFragmentImpl.TRACE.throwing(
                SIGNATURE,
                new CPAObjectException(
                    "Unable to parse object ID: " + objectId,
                    (Exception) ConditionFragmentImpl.TRACE.catching(SIGNATURE, re)));
        }
        /***********************************************************************
	     * Log, trace, and return void.
	     **********************************************************************/
        ConditionFragmentImpl.TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>
     * Returns the name of the database table for this object.
     * </p>
     * 
     * @return Returns the name of the database table for this object.
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getDBTableName()
     */
    protected String getDBTableName() {
        // All condition fragments share one table, which is resolved once when the class loads.
        return ConditionFragmentImpl.TABLE_NAME;
    }

    /**
     * <p>
     * The fragment Id is made up of all primary keys of the fragment.
     * </p>
     * 
     * @return Returns the objectId.
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectId()
     */
    public String getObjectId() {
        final String SIGNATURE = "getObjectId()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        // The id is derived from all four primary keys on every call, so it tracks the current key
        // values.
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, super.getKeyBasedObjectId(this.PRIMARY_KEY));
    }

    /**
     * <p>
     * Returns the name of the object.
     * </p>
     * 
     * @return Returns the name of the object.
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectName()
     */
    public String getObjectName() {
        return ConditionFragmentImpl.OBJECT_NAME;
    }

    /**
     * <p>
     * Returns the type of the object.
     * </p>
     * 
     * @return Returns the type of the object.
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectType()
     */
    public CPAObjectType getObjectType() {
        return ConditionFragmentImpl.OBJECT_TYPE;
    }

    /**
     * Renders a collection of potentially partial cache keys for a given
     * object, i.e. the object key and all keys that are formed with from parts
     * of the object key from left to right.
     */
    protected String[] getPartialCacheKeys() {
        /***********************************************************************
         * Define name for Trace and Location.
         **********************************************************************/
        final String SIGNATURE = "getPartialCacheKeys()";
        // The entry trace is guarded by the level check because this method runs on cache lookups.
        if (ConditionFragmentImpl.TRACE.beLogged(Trace.SEVERITY_PATH)) {
            ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        }
        /***********************************************************************
         * Assemble partial cache keys for the keys: AllInOneObjectId and
         * AllInOneObjectId + ConditionId
         **********************************************************************/
        if (super.partialKeys == null) {
            // Two prefixes of the primary key are built: AllInOneObjectId alone, and
            // AllInOneObjectId with ConditionId. These let lookups find every fragment of an
            // AllInOne object or of one condition. They are built once and not refreshed if the
            // keys change later.
            super.partialKeys = new String[] { renderPartialCacheKey(getAllInOneObjectId()), renderPartialCacheKey(
                getAllInOneObjectId(),
                getConditionId())};
        }

        // The cached array is returned either way; when tracing is on, the exiting call also
        // records it.
        return ConditionFragmentImpl.TRACE.beLogged(Trace.SEVERITY_PATH)
            ? ConditionFragmentImpl.TRACE.exiting(SIGNATURE, super.partialKeys)
            : super.partialKeys;
    }

    /**
     * <p>
     * Returns the AllInOne object Id that this condition fragment
     * is a part of.
     * </p>
     * 
     * @return Returns the AllInOne object Id that this condition fragment
     * is a part of.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getAllInOneObjectId()
     */
    public String getAllInOneObjectId() {
        /************************************************************************
    	 * Define name for Trace and Location.
    	 ***********************************************************************/
        final String SIGNATURE = "getAllInOneObjectId()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
    	 * Initialize return value.
    	 ***********************************************************************/
        String allInOneObjectId = null;

        // A read failure is logged as fatal and yields null instead of an exception.
        try {
            allInOneObjectId = super.getKeyAsString(ConditionFragmentImpl.NAME_A1OBJECTID);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(
                SIGNATURE,
                "Could not get AllInOneObjectId. Reason: {0}",
                new Object[] { e });
        }
        /************************************************************************
    	 * Log, trace, and return return value.
    	 ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, allInOneObjectId);
    }

    /**
     * <p>
     * Returns the group of the condition fragment.
     * </p>
     * 
     * @return Returns the group of the condition fragment.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getFragmentGroup()
     */
    public int getFragmentGroup() {
        /************************************************************************
	     * Define name for Trace and Location.
	     ***********************************************************************/
        final String SIGNATURE = "getFragmentGroup()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
	     * Initialize return value.
	     ***********************************************************************/
        int fragmentGroup = -1;

        // If the key cannot be read, -1 is returned. A stored group is never set to -1 by this
        // class.
        try {
            fragmentGroup = super.getKeyAsInt(ConditionFragmentImpl.NAME_FRGMNTGROUP);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(SIGNATURE, "Could not get FragmentGroup. Reason: {0}", new Object[] { e });
        }
        /************************************************************************
	     * Log, trace, and return return value.
	     ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, Integer.valueOf(fragmentGroup)).intValue();
    }

    /**
     * <p>
     * Returns the operator that links the fragment values.
     * </p>
     * 
     * @return Returns the operator that links the fragment values.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getFragmentOperator()
     */
    public ConditionFragmentOperator getFragmentOperator() {
        /************************************************************************
	     * Define name for Trace and Location.
	     ***********************************************************************/
        final String SIGNATURE = "getFragmentOperator()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
	     * Initialize return value.
	     ***********************************************************************/
        ConditionFragmentOperator conditionFragmentOperator = null;
        // If the read fails, operator stays null and the method returns null.
        String operator = null;

        try {
            operator = super.getValueAsString(ConditionFragmentImpl.NAME_FRGMNTOPERATOR);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(
                SIGNATURE,
                "Could not get FragmentOperator. Reason: {0}",
                new Object[] { e });
        }

        // The constant is compared first, so a null operator falls through to the else branch
        // without a NullPointerException.
        if (ConditionFragmentImpl.OPERATOR_EQ.equals(operator)) {
            conditionFragmentOperator = ConditionFragmentOperator.EQUALS;
        } else if (ConditionFragmentImpl.OPERATOR_EX.equals(operator)) {
            conditionFragmentOperator = ConditionFragmentOperator.EXISTS;
        } else if (ConditionFragmentImpl.OPERATOR_NE.equals(operator)) {
            conditionFragmentOperator = ConditionFragmentOperator.NOT_EQUALS;
        } else if (ConditionFragmentImpl.OPERATOR_CP.equals(operator)) {
            conditionFragmentOperator = ConditionFragmentOperator.COVERS;
        } else {
            // An unknown or missing operator code yields null, so callers must handle a null
            // operator.
            conditionFragmentOperator = null;
        }
        /************************************************************************
	     * Log, trace, and return return value.
	     ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, conditionFragmentOperator);
    }

    /**
     * <p>
     * Returns the condition Id that this condition fragment
     * describes.
     * </p>
     * 
     * @return Returns the condition Id that this condition fragment
     * describes.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getConditionId()
     */
    public String getConditionId() {
        /************************************************************************
	     * Define name for Trace and Location.
	     ***********************************************************************/
        final String SIGNATURE = "getConditionId()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
	     * Initialize return value.
	     ***********************************************************************/
        String conditionId = null;

        // A read failure is logged as fatal and yields null.
        try {
            conditionId = super.getKeyAsString(ConditionFragmentImpl.NAME_CONDITIONID);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(SIGNATURE, "Could not get ConditionId. Reason: {0}", new Object[] { e });
        }
        /************************************************************************
	     * Log, trace, and return return value.
	     ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, conditionId);
    }

    /**
     * <p>
     * Returns the index at which this fragment occurs in its group.
     * </p>
     * 
     * @return Returns the index at which this fragment occurs in its group.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getFragmentGroupIndex()
     */
    public int getFragmentGroupIndex() {
        /************************************************************************
        * Define name for Trace and Location.
        ***********************************************************************/
        final String SIGNATURE = "getFragmentGroupIndex()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
        * Initialize return value.
        ***********************************************************************/
        int counter = -1;

        // If the key cannot be read, -1 is returned, which is distinct from the default index 0.
        try {
            counter = super.getKeyAsInt(ConditionFragmentImpl.NAME_FRGMNTGROUP_IDX);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(
                SIGNATURE,
                "Could not get FragmentGroupIndex. Reason: {0}",
                new Object[] { e });
        }
        /************************************************************************
        * Log, trace, and return return value.
        ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, Integer.valueOf(counter)).intValue();
    }

    /**
     * <p>
     * Returns the Id of the extractor that returns the left operand 
     * value in the condition.
     * </p>
     * 
     * @return Returns the Id of the extractor that returns the left operand 
     * value in the condition.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getLExtractorId()
     */
    public String getLExtractorId() {
        /************************************************************************
	     * Define name for Trace and Location.
	     ***********************************************************************/
        final String SIGNATURE = "getLExtractorId()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
	     * Initialize return value.
	     ***********************************************************************/
        String lExtractorId = null;

        // A read failure yields null; a stored null extractor id also yields null.
        try {
            lExtractorId = super.getValueAsString(ConditionFragmentImpl.NAME_LEXTRACTORID);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(SIGNATURE, "Could not get LExtractorId. Reason: {0}", new Object[] { e });
        }
        /************************************************************************
	     * Log, trace, and return return value.
	     ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, lExtractorId);
    }

    /**
     * <p>
     * Returns the Id of the extractor that returns the right operand 
     * value in the condition.
     * </p>
     * 
     * @return Returns the Id of the extractor that returns the right operand 
     * value in the condition.
     * @see com.sap.aii.af.service.cpa.ConditionFragment#getRExtractorId()
     */
    public String getRExtractorId() {
        /************************************************************************
	     * Define name for Trace and Location.
	     ***********************************************************************/
        final String SIGNATURE = "getRExtractorId()";
        ConditionFragmentImpl.TRACE.entering(SIGNATURE);
        /************************************************************************
	     * Initialize return value.
	     ***********************************************************************/
        String rExtractorId = null;

        // A read failure yields null; a stored null extractor id also yields null.
        try {
            rExtractorId = super.getValueAsString(ConditionFragmentImpl.NAME_REXTRACTORID);
        } catch (CPAException e) {
            ConditionFragmentImpl.TRACE.catching(SIGNATURE, e);
            ConditionFragmentImpl.TRACE.fatalT(SIGNATURE, "Could not get RExtractorId. Reason: {0}", new Object[] { e });
        }
        /************************************************************************
	     * Log, trace, and return return value.
	     ***********************************************************************/
        return ConditionFragmentImpl.TRACE.exiting(SIGNATURE, rExtractorId);
    }
}
