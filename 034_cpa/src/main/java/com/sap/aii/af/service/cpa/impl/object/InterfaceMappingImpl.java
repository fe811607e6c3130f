/*
 * Holds one interface-mapping record, identified by a five-part composite key (ObjectId, SWCV,
 * SPVersion, Direction, Index) and carrying five values: multiplicity, mapping namespace and name,
 * and interface namespace and name. Every constructor first installs the key and value descriptor
 * arrays through setKeys and setValues. It then fills them from a database row, from explicit
 * arguments or by parsing a comma-separated id string. The getters read fields back through the
 * inherited typed accessors and turn the one-letter direction code and the integer multiplicity
 * code into enum constants. On a CPAException a getter traces it as fatal and returns a default
 * rather than throwing.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InterfaceMapping;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class InterfaceMappingImpl extends CPAObjectImpl implements InterfaceMapping {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/InterfaceMappingImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final long serialVersionUID = -7360952273489018138L;

    /**
     * getDirection compares these case-insensitively, so "i" and "o" are also recognised. Any
     * other stored code makes getDirection return null.
     */
    private static final String DIRECTION_INBOUND = "I";
    private static final String DIRECTION_OUTBOUND = "O";

    private static final String OBJECT_NAME =
        InternalCPAObjectType.INTERFACE_MAPPING.toString();
    private static final CPAObjectType OBJECT_TYPE =
        InternalCPAObjectType.INTERFACE_MAPPING;
    private static final String TABLE_NAME =
        Constants.getTableName(InternalCPAObjectType.INTERFACE_MAPPING);

    /**
     * These are the integer codes kept in the Multiplicity value. getMultiplicity maps 0, 1 and 2
     * to ZERO_TO_ONE, ONE_TO_ONE and ZERO_TO_UNBOUNDED, and any other code to null.
     */
    private static final int INTERFACE_MULTIPLICITY_0_TO_1 = 0;
    private static final int INTERFACE_MULTIPLICITY_1_TO_1 = 1;
    private static final int INTERFACE_MULTIPLICITY_0_TO_UNBOUNDED = 2;

    private CPAObjectKey[] PRIMARY_KEY =
        {
            new CPAObjectKey("ObjectId", "OBJECT_ID",
                             "String", "<initial>",
                             32),
            new CPAObjectKey("SWCV", "SWCV", "String",
                             "<initial>",
                             32),
            new CPAObjectKey("SPVersion", "SP", "Integer",
                             Integer.valueOf(-1)),
            new CPAObjectKey("Direction", "DIRECTION",
                             "String", "",
                             1),
            new CPAObjectKey("Index", "INDEX", "Integer",
                             Integer.valueOf(1))
        };

    private CPAObjectValue[] VALUES =
        {
            new CPAObjectValue("Multiplicity", "MULTIPLICITY",
                               "Integer",
                               Integer.valueOf(INTERFACE_MULTIPLICITY_0_TO_1)),
            new CPAObjectValue("MappingNamespace", "MAPPING_NS",
                               "String",
                               null, 255),
            new CPAObjectValue("MappingName", "MAPPING_NAME",
                               "String", null,
                               120),
            new CPAObjectValue("InterfaceNamespace", "INTERFACE_NS",
                               "String", null,
                               255),
            new CPAObjectValue("InterfaceName", "INTERFACE_NAME",
                               "String", null,
                               120)
        };

    /**
     * Table name resolved once at class load from Constants for the INTERFACE_MAPPING type and
     * shared by all instances.
     */
    protected String getDBTableName() {
        return TABLE_NAME;
    }

    /**
     * Installs only the descriptors. No key or value is set here, so the fields keep whatever the
     * descriptors start with.
     */
    public InterfaceMappingImpl() throws CPAException {
        final String SIGNATURE = "InterfaceMappingImpl()";
        TRACE.entering(SIGNATURE);
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);
        TRACE.exiting(SIGNATURE);
    }


    public InterfaceMappingImpl(ResultSet rs) throws CPAException {
        final String SIGNATURE
            = "InterfaceMappingImpl(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] { rs });
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);
        // setKeys and setValues run first so the key and value slots exist before DBAccess fills
        // this object from rs.
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Direction is expected as "I" or "O" and multiplicity as code 0, 1 or 2. Other values are
     * stored as given, but the direction and multiplicity getters later return null for them.
     */
    public InterfaceMappingImpl(String objectId,
                                String swcv, int spVersion,
                                String direction, int index,
                                int multiplicity,
                                String mappingNS,  String mappingName,
                                String ifNS, String ifName)
        throws CPAObjectException {
        final String SIGNATURE
            = "InterfaceMappingImpl(String, String, int, String, int, "
                + "int, String, String, String, String)";
        TRACE.entering(SIGNATURE,
                       new Object[] { objectId, swcv, spVersion,
                                      direction, index,
                                      multiplicity,
                                      mappingNS, mappingName,
                                      ifNS, ifName });

        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);

        // These setters address slots by logical name, so they only work after setKeys and
        // setValues above.
        this.setKeyAsString("ObjectId", objectId);
        this.setKeyAsString("SWCV", swcv);
        this.setKeyAsInteger("SPVersion", spVersion);
        this.setKeyAsString("Direction", direction);
        this.setKeyAsInteger("Index", index);

        this.setValueAsInteger("Multiplicity", Integer.valueOf(multiplicity));
        this.setValueAsString("MappingNamespace", mappingNS);
        this.setValueAsString("MappingName", mappingName);
        this.setValueAsString("InterfaceNamespace", ifNS);
        this.setValueAsString("InterfaceName", ifName);

        TRACE.exiting(SIGNATURE);
    }


    // objectId is expected as "objectId,swcv,spVersion,direction,index"
    public InterfaceMappingImpl(String objectId)
        throws CPAObjectException {
        // Example: "X,SW1,5,O,2" gives ObjectId X, SWCV SW1, SPVersion 5, Direction O and Index 2.
        // The tokenizer skips empty tokens, so "X,,5,O,2" shifts fields left and fails on the
        // missing fifth token. Tokens after the fifth are ignored.
        final String SIGNATURE = "InterfaceMappingImpl(String)";
        TRACE.entering(SIGNATURE, new Object[] { objectId });

        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);

        // Fewer than five tokens raise NoSuchElementException, a non-numeric SP or index raises
        // NumberFormatException, and a null objectId makes StringTokenizer throw
        // NullPointerException. All three are RuntimeExceptions and are caught below.
        try {
            StringTokenizer tok
                = new StringTokenizer(objectId, ",", false);
            this.setKeyAsString("ObjectId", tok.nextToken());
            this.setKeyAsString("SWCV", tok.nextToken());
            this.setKeyAsInteger("SPVersion",
                                 Integer.parseInt(tok.nextToken()));
            this.setKeyAsString("Direction", tok.nextToken());
            this.setKeyAsInteger("Index",
                                 Integer.parseInt(tok.nextToken()));
        } catch (RuntimeException e) {
            // Rethrows as a CPAObjectException that carries the whole input string and the
            // original cause, tracing both the catch and the throw.
            throw
                TRACE.throwing(SIGNATURE, new CPAObjectException(
                        "Unable to parse object ID: " + objectId,
                        (Exception) TRACE.catching(SIGNATURE, e)));
        }
        TRACE.exiting(SIGNATURE);
    }


    public String getObjectId() {
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        // Unlike getInternalObjectId, this renders the id from the full PRIMARY_KEY array rather
        // than returning the ObjectId key alone.
        return TRACE.exiting(
                SIGNATURE, this.getKeyBasedObjectId(PRIMARY_KEY));
    }


    public String getObjectName() {
        return OBJECT_NAME;
    }

    /**
     * Builds the partial cache key from ObjectId, SWCV and SPVersion only, so all directions and
     * indexes of one mapping share it. The inherited partialKeys field is filled on the first
     * call, and later calls return it without recomputing. Entry and exit are traced only when
     * path severity is logged.
     */
    protected String[] getPartialCacheKeys() {
        final String SIGNATURE = "getPartialCacheKeys()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { TRACE.entering(SIGNATURE); }

        if ( partialKeys == null ) {
            partialKeys
                =  new String[] { renderPartialCacheKey(
                                      this.getInternalObjectId(),
                                      this.getSWCV(),
                                      this.getSPVersion()) };
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            return TRACE.exiting(SIGNATURE, partialKeys);
        }
        return partialKeys;
    }


    public com.sap.aii.af.service.cpa.CPAObjectType getObjectType() {
        return OBJECT_TYPE;
    }


    /**
     * If reading the key fails, direction stays null and neither branch matches, so the method
     * returns null. The two codes differ, so at most one branch applies.
     */
    public com.sap.aii.af.service.cpa.Direction getDirection() {
        final String SIGNATURE = "getDirection()";
        TRACE.entering(SIGNATURE);
        String direction = null;
        try {
            direction = this.getKeyAsString("Direction");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(
                    SIGNATURE, "Could not get Direction. Reason: {0}", new Object[] { e });
        }
        Direction result = null;
        if (DIRECTION_INBOUND.equalsIgnoreCase(direction)) {
            result = Direction.INBOUND;
        }
        if (DIRECTION_OUTBOUND.equalsIgnoreCase(direction)) {
            result = Direction.OUTBOUND;
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    /**
     * Returns the raw ObjectId key; this is what getPartialCacheKeys combines with SWCV and
     * SPVersion.
     */
    public String getInternalObjectId() {
        final String SIGNATURE = "getInternalObjectId()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getKeyAsString("ObjectId");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(  SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    /**
     * The switch has no default, so an unknown code, like a read failure, leaves result null.
     */
    public InterfaceMapping.InterfaceMultiplicity getMultiplicity() {
        final String SIGNATURE = "getMultiplicity()";
        TRACE.entering(SIGNATURE);
        InterfaceMapping.InterfaceMultiplicity result = null;
        try {
            int multiplicity = this.getValueAsInt("Multiplicity");
            switch (multiplicity) {
                case INTERFACE_MULTIPLICITY_0_TO_1:
                    result = InterfaceMapping.InterfaceMultiplicity.ZERO_TO_ONE;
                    break;
                case INTERFACE_MULTIPLICITY_1_TO_1:
                    result = InterfaceMapping.InterfaceMultiplicity.ONE_TO_ONE;
                    break;
                case INTERFACE_MULTIPLICITY_0_TO_UNBOUNDED:
                    result = InterfaceMapping.InterfaceMultiplicity.ZERO_TO_UNBOUNDED;
                    break;
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get Multiplicity. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    /**
     * A null result can mean either an unset mapping name or a read error that was only traced;
     * callers cannot tell the two apart. The same holds for the other String getters below.
     */
    public String getMappingName() {
        final String SIGNATURE = "getMappingName()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getValueAsString("MappingName");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get MappingName. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    public String getMappingNamespace() {
        final String SIGNATURE = "getMappingNamespace()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getValueAsString("MappingNamespace");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT( SIGNATURE, "Could not get MappingNS. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    /**
     * Falls back to -1 on a read failure, the same number the SPVersion descriptor is created
     * with. The int is boxed for tracing and unboxed on return.
     */
    public int getSPVersion() {
        final String SIGNATURE = "getSPVersion()";
        TRACE.entering(SIGNATURE);
        int result = -1;
        try {
            result = this.getKeyAsInt("SPVersion");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get SPVersion. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result).intValue();
    }

    public String getSWCV() {
        final String SIGNATURE = "getSWCV()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getKeyAsString("SWCV");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get SWCV. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Falls back to 1 on a read failure, matching the number the Index descriptor is created with.
     */
    public int getIndex() {
        final String SIGNATURE = "getIndex()";
        TRACE.entering(SIGNATURE);
        int result = 1;
        try {
            result = this.getKeyAsInt("Index");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get Index. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result).intValue();
    }


    public String getInterfaceNamespace() {
        final String SIGNATURE = "getInterfaceNamespace()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getValueAsString("InterfaceNamespace");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(
                    SIGNATURE, "Could not get InterfaceNS. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }


    public String getInterfaceName() {
        final String SIGNATURE = "getInterfaceName()";
        TRACE.entering(SIGNATURE);
        String result = null;
        try {
            result = this.getValueAsString("InterfaceName");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get InterfaceName. Reason: {0}", new Object[] { e });
        }

        return TRACE.exiting(SIGNATURE, result);
    }
}
