/*
 * Holds one stored mapping parameter row: seven key fields identify it, and three value fields
 * carry the message mapping parameter's type, value and direction. Each of the four constructors
 * registers the PRIMARY_KEY and VALUES descriptors with the CPAObjectImpl base first. It then
 * fills them from nothing, from a ResultSet row, from explicit arguments or from a comma-separated
 * object ID. Typed getters read the fields back through the base class; when a read fails they log
 * a fatal trace and return null or -1 instead of throwing. getPartialCacheKeys and
 * renderToCacheUpdateXML build on those getters to produce cache lookup keys and an XML rendering
 * of the object.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ESRParamMappingCPAObject;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingParamCPAObject;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;
import com.sap.tc.logging.Severity;

import java.sql.ResultSet;
import java.util.StringTokenizer;

/**
 * Domain class of Param mapping objects with ESR Mapping program
 * 
 */
public class ESRParamMappingObjectImpl extends CPAObjectImpl implements
        ESRParamMappingCPAObject {
    /**
     * Passed to the Trace constructor below as this class's tracing identifier.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ESRParamMappingObjectImpl.java#1 $";

    private static final Trace TRACE = new com.sap.aii.af.lib.trace.Trace(
            VERSION_ID);

    private static final long serialVersionUID = 1L;

    private static final String OBJECT_NAME = InternalCPAObjectType.ESRPARAMETERMAPPING
            .toString();

    /**
     * Unchecked cast of the enum constant to the generic type that getObjectType must return; the
     * same constant also supplies OBJECT_NAME and TABLE_NAME.
     */
    private static final CPAObjectType<ESRParamMappingCPAObject> OBJECT_TYPE = // TYPE
                                                                                // CAST
            (CPAObjectType<ESRParamMappingCPAObject>) InternalCPAObjectType.ESRPARAMETERMAPPING;

    /**
     * Resolved once from the type constant and returned unchanged by getDBTableName.
     */
    private static final String TABLE_NAME = Constants
            .getTableName(InternalCPAObjectType.ESRPARAMETERMAPPING);

    /**
     * Key descriptors in the order the String constructor parses them: GUID, SWCV, SP version,
     * direction, step, message parameter name, operation parameter name. Each gives a logical
     * field name, its DB column (SPVersion is stored in column SP), its type and an initial value.
     * OperationMappingParamName alone starts as an empty string, which matches how the
     * constructors store a missing operation name. These are instance fields, so each object
     * registers its own arrays.
     */
    private CPAObjectKey[] PRIMARY_KEY = {
            new CPAObjectKey("MappingGUID", "MAPPING_GUID", "String",
                    "<initial>", 32),
            new CPAObjectKey("SWCVID", "SWCV_ID", "String", "<initial>", 32),
            new CPAObjectKey("SPVersion", "SP", "Integer", Integer.valueOf(-1)),
            new CPAObjectKey("Direction", "DIRECTION", "Integer", Integer.valueOf(
                    -1)),
            new CPAObjectKey("Step", "STEP", "Integer", Integer.valueOf(0)),
            new CPAObjectKey("MessageMappingParamName", "M_PARAM_NAME",
                    "String", "<initial>", 32),
            new CPAObjectKey("OperationMappingParamName", "O_PARAM_NAME",
                    "String", "", 32) };

    /**
     * Non-key fields, all starting as null; they take no part in getObjectId or the partial cache
     * keys. getParamType and getParamDirection convert the stored strings on every read.
     */
    private CPAObjectValue[] VALUES = {
            new CPAObjectValue("MessageMappingParamType", "M_PARAM_TYPE",
                    "String", null, 32),
            new CPAObjectValue("MessageMappingParamValue", "M_PARAM_VALUE",
                    "String", null),
            new CPAObjectValue("MessageMappingParamDirection",
                    "M_PARAM_DIRECTION", "String", null, 32) };

    /**
     * @throws CPAException
     */
    public ESRParamMappingObjectImpl() throws CPAException {
        String SIGNATURE = "ESRParamMappingObjectImpl()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        // Every constructor registers the descriptors first; the named setters and getters used
        // afterwards address fields by the logical names declared in them. Here nothing else is
        // set, so SPVersion and Direction stay at -1 and Step at 0.
        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Builds a ESR object using the current row from an external ResultSet
     * 
     * @param rs
     * 
     * @throws CPAException
     */
    public ESRParamMappingObjectImpl(ResultSet rs) throws CPAException {
        String SIGNATURE = "ESRParamMappingObjectImpl(ResultSet)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{rs});
        }

        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        // Fills keys and values from the row the cursor currently points at; no next() call is
        // made here, so the caller must position the cursor first.
        DBAccess.readFromResultSet(this, rs);

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Constructor using values
     * 
     * @param mappingGUID
     * @param swcvId
     * @param spVersion
     * @param direction
     * @param step
     * @param opMappingParamaName
     * @param msgMappingParamaType
     * @param msgMappingParamaName
     * @param msgMappingParamaValue
     * @param msgMappingParamDirection 
     * @throws CPAException
     */
    public ESRParamMappingObjectImpl(String mappingGUID, String swcvId,
            int spVersion, int direction, int step, String opMappingParamaName,
            String msgMappingParamaType,
            String msgMappingParamaName, String msgMappingParamaValue, String msgMappingParamDirection) throws CPAException {
        String SIGNATURE = "ESRParamMappingObjectImpl(String, String, int, int, int, String, String, String, String, String)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        setKeys(PRIMARY_KEY);
        setValues(VALUES);
        // The argument order differs from the storage order: the operation parameter name comes
        // before the message parameter type, and the message parameter name comes after it.
        // Because all of these are Strings, swapped arguments still compile.
        setKeyAsString("MappingGUID", mappingGUID);
        setKeyAsString("SWCVID", swcvId);
        setKeyAsString("MessageMappingParamName", msgMappingParamaName);
        // A null operation name is stored as an empty string, the key's initial value;
        // getOperationMappingParamName turns a blank value back into null.
        setKeyAsString("OperationMappingParamName",
                (opMappingParamaName == null) ? "" : opMappingParamaName);
        setKeyAsInteger("SPVersion", spVersion);
        setKeyAsInteger("Direction", direction);
        setKeyAsInteger("Step", step);
        setValueAsString("MessageMappingParamType", msgMappingParamaType);
        setValueAsString("MessageMappingParamValue", msgMappingParamaValue);
        setValueAsString("MessageMappingParamDirection", msgMappingParamDirection);

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Constructor from object ID.
     * 
     * @param objectId
     *            [MappingGUID,SWCVID,SPVersion,Direction,Step,MessageMappingParamName,OperationMappingParamName]
     * 
     * @throws CPAObjectException
     */
    public ESRParamMappingObjectImpl(String objectId) throws CPAObjectException {
        String SIGNATURE = "ParamMappingESRObjectImpl(String)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{objectId});
        }

        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        // Comma is the only delimiter, and delimiters are not returned as tokens. StringTokenizer
        // merges adjacent commas, so an empty field is skipped and every later value shifts one
        // place to the left.
        StringTokenizer tok = new StringTokenizer(objectId, ",", false);

        // The first six tokens are required. A missing token throws NoSuchElementException, and a
        // non-numeric SP version, direction or step throws NumberFormatException. Both are
        // unchecked and are not wrapped in CPAObjectException. These tokens are not trimmed, so "
        // 3" after a comma makes parseInt fail.
        setKeyAsString("MappingGUID", tok.nextToken());
        setKeyAsString("SWCVID", tok.nextToken());
        setKeyAsInteger("SPVersion", Integer.parseInt(tok.nextToken()));
        setKeyAsInteger("Direction", Integer.parseInt(tok.nextToken()));
        setKeyAsInteger("Step", Integer.parseInt(tok.nextToken()));
        setKeyAsString("MessageMappingParamName", tok.nextToken());

        // The seventh token is optional and is the only one trimmed. Example: "g,s,3,1,0,p" stores
        // an empty operation name, while "g,s,3,1,0,p, op " stores "op". Any tokens after the
        // seventh are ignored.
        String opMappingParamName = null;
        if (tok.hasMoreTokens()) {
            opMappingParamName = tok.nextToken();
        }
        setKeyAsString("OperationMappingParamName",
                (opMappingParamName == null) ? "" : opMappingParamName.trim());

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * @return String Table name
     * 
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getDBTableName()
     */
    protected String getDBTableName() {
        return TABLE_NAME;
    }

    /**
     * Returns the object ID based on primary key.
     * 
     * @return String ObjectId
     * 
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectId()
     */
    public String getObjectId() {
        String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);

        // Derives the ID from the PRIMARY_KEY descriptors; the String constructor expects the
        // values in their declared order.
        return TRACE.exiting(SIGNATURE, getKeyBasedObjectId(PRIMARY_KEY));
    }

    /**
     * @return String Name of the object
     * 
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectName()
     */
    public String getObjectName() {
        return OBJECT_NAME;
    }

    /**
     * Returns this object's type
     * 
     * @return CPAObjectType
     * 
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectType()
     */
    public CPAObjectType<ESRParamMappingCPAObject> getObjectType() {
        return OBJECT_TYPE;
    }

    /**
     * Returns the Mapping GUID assigned to this parameter.
     * 
     * @return String
     */
    public String getMappingGUID() {
        String SIGNATURE = "getMappingGUID()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        String result = null;

        try {
            // On a CPAException the failure is traced at fatal level and null is returned rather
            // than thrown; getSWCVGUID and getParamName follow the same pattern.
            result = getKeyAsString("MappingGUID");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get Mapping GUID. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Returns the SWCV GUID assigned to this parameter.
     * 
     * @return String
     */
    public String getSWCVGUID() {
        String SIGNATURE = "getSWCVGUID()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        String result = null;

        try {
            result = getKeyAsString("SWCVID");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get SWCV GUID. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Returns the message mapping parameter name.
     * 
     * @see com.sap.aii.af.service.cpa.ESRParamMappingCPAObject#getParamName()
     * 
     * @return String
     */
    public String getParamName() {
        String SIGNATURE = "getMessageMappingParamName()";
        TRACE.entering(SIGNATURE);

        String result = null;

        try {
            result = getKeyAsString("MessageMappingParamName");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not get Message mapping param name. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Returns the operation mapping parameter name.
     * 
     * @return null in case the trimmed name is empty, else the stored key string
     */
    public String getOperationMappingParamName() {
        String SIGNATURE = "getOperationMappingParamName()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        String result = null;
        try {
            result = getKeyAsString("OperationMappingParamName");
            // An empty or whitespace-only value is reported as null, so the empty default stored
            // by the constructors never reaches callers. In that case renderToCacheUpdateXML
            // passes null for O_PARAM_NAME.
            if (result != null && result.trim().length() == 0) {
                result = null;
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(
                    SIGNATURE,
                    "Could not get Operation mapping param name. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Builds the partial cache keys once and reuses them afterwards.
     * 
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getPartialCacheKeys()
     */
    protected String[] getPartialCacheKeys() {
        String SIGNATURE = "getPartialCacheKeys()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        // The keys are built once and kept in the inherited partialKeys field, so they reflect the
        // key values at the first call and later key changes are not picked up. Example: GUID g,
        // SWCV s, SP 3, direction 1, step 0 and name p yield keys from (g), (g,s), (g,s,p),
        // (g,s,3,1), (g,s,3,0,1) and (g,s,3,1,p). In the fifth key, step comes before direction.
        if (partialKeys == null) {            
        	partialKeys = new String[] {
        		renderPartialCacheKey(getMappingGUID()),
                renderPartialCacheKey(getMappingGUID(), getSWCVGUID()),
                renderPartialCacheKey(getMappingGUID(), getSWCVGUID(), getParamName()),
                renderPartialCacheKey(getMappingGUID(), getSWCVGUID(),
                        getSPVersion(), getDirection()),
                renderPartialCacheKey(getMappingGUID(), getSWCVGUID(),
                        getSPVersion(), getStep(), getDirection()),
                renderPartialCacheKey(getMappingGUID(), getSWCVGUID(),
                        getSPVersion(), getDirection(), getParamName()) };
        }

        // The exiting call is skipped when PATH tracing is off; both branches return the same
        // array.
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(
                SIGNATURE, partialKeys) : partialKeys;
    }

    /**
     * Renders the object to an XML format.
     * 
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#renderToCacheUpdateXML()
     */
    public String renderToCacheUpdateXML() throws CPAException {
        // Each getter may log and yield null or -1 when a read fails, and those fallbacks are
        // passed to renderTag as they are.
        XMLUtil xmlUtil = new XMLUtil(this);

        StringBuilder xml = new StringBuilder();
        xml.append(xmlUtil.renderObjectStartTag());

        // Key tags use column-style names, except that the SP version is written as VERSION_SP
        // rather than as its column SP; value tags use the logical field names.
        xml.append(xmlUtil.renderTag("MAPPING_GUID", getMappingGUID()));
        xml.append(xmlUtil.renderTag("SWCV_ID", getSWCVGUID()));
        xml.append(xmlUtil.renderTag("VERSION_SP",
                String.valueOf(getSPVersion())));
        xml.append(xmlUtil.renderTag("DIRECTION",
                String.valueOf(getDirection())));
        xml.append(xmlUtil.renderTag("STEP", String.valueOf(getStep())));
        xml.append(xmlUtil.renderTag("O_PARAM_NAME",
                getOperationMappingParamName()));
        xml.append(xmlUtil.renderTag("M_PARAM_NAME", getParamName()));
        xml.append(xmlUtil.renderTag("MessageMappingParamType", getParamType()
                .toString()));
        xml.append(xmlUtil.renderTag("MessageMappingParamValue",
                getParamValue()));
        // The direction is null-checked before toString, so an unset direction passes null to
        // renderTag.
        xml.append(xmlUtil.renderTag("MessageMappingParamDirection",
                (getParamDirection() != null ? getParamDirection().toString() : null)));

        xml.append(xmlUtil.renderObjectEndTag());

        return xml.toString();
    }

    /**
     * @see com.sap.aii.af.service.cpa.ESRParamMappingCPAObject#getSPVersion()
     */
    public int getSPVersion() {
        String SIGNATURE = "getSPVersion()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        // Falls back to -1 if the read fails. That is also SPVersion's initial value, so callers
        // cannot tell a failed read from an unset key.
        int result = -1;

        try {
            result = getKeyAsInt("SPVersion");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get SPVersion. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, Integer.valueOf(result))
                .intValue();
    }

    /**
     * @see com.sap.aii.af.service.cpa.ESRParamMappingCPAObject#getStep()
     */
    public int getStep() {
        String SIGNATURE = "getStep()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        // Falls back to -1 on failure, which differs from the key's initial value of 0.
        int result = -1;

        try {
            result = getKeyAsInt("Step");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get Step. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, Integer.valueOf(result))
                .intValue();
    }

    /**
     * @see com.sap.aii.af.service.cpa.ESRParamMappingCPAObject#getDirection()
     */
    public int getDirection() {
        String SIGNATURE = "getDirection()";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        // Falls back to -1 on failure, the same number as Direction's initial value.
        int result = -1;

        try {
            result = getKeyAsInt("Direction");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get Direction. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, Integer.valueOf(result))
                .intValue();
    }

    /**
     * @see com.sap.aii.af.service.cpa.MappingParamCPAObject#getParamType()
     */
    @SuppressWarnings("deprecation")
	public MappingParamCPAObject.Type getParamType() {
        String SIGNATURE = "getMessageMappingParamType()";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        MappingParamCPAObject.Type result = null;
        try {
            // The stored string is converted on each call by Type.getTypeFromString; setParamType
            // stores the raw string without any conversion.
            result = MappingParamCPAObject.Type
                    .getTypeFromString(getValueAsString("MessageMappingParamType"));
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not get MessageMappingParamType. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * @see com.sap.aii.af.service.cpa.MappingParamCPAObject#getParamValue()
     */
    @SuppressWarnings("deprecation")
	public String getParamValue() {
        String SIGNATURE = "getMessageMappingParamType()";
        
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        String result = null;
        try {
            // Returned exactly as stored; setParamValue writes the same field.
            result = getValueAsString("MessageMappingParamValue");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not get MessageMappingParamValue. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE, result);
    }
    
    /**
     * @see com.sap.aii.af.service.cpa.ESRParamMappingCPAObject#getParamDirection()
     */
    @SuppressWarnings("deprecation")
	public com.sap.aii.af.service.cpa.ESRParamMappingCPAObject.Direction getParamDirection() {
        String SIGNATURE = "getParamDirection()";
        
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE);
        }

        com.sap.aii.af.service.cpa.ESRParamMappingCPAObject.Direction result = null;
        try {
            // Converted with Direction.getTypeFromString on each call, from the string set by a
            // constructor or read from the row.
            result = com.sap.aii.af.service.cpa.ESRParamMappingCPAObject.Direction
                    .getTypeFromString(getValueAsString("MessageMappingParamDirection"));
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not get MessageMappingParamDirection. Reason: {0}",
                    new Object[]{e});
        }

        return TRACE.exiting(SIGNATURE,
                result);
    }

    /**
     * @see com.sap.aii.af.service.cpa.MappingParamCPAObject#setParamValue(
     *      java.lang.String)
     */
    @SuppressWarnings("deprecation")
	public void setParamValue(String value) {
        String SIGNATURE = "setParamValue(String)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{value});
        }

        try {
            // A failed write is traced and swallowed, so callers get no signal that the value was
            // not stored.
            setValueAsString("MessageMappingParamValue", value);
        } catch (CPAObjectException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not set MessageMappingParamValue. Reason: {0}",
                    new Object[]{e});
        }

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }

    }

    /**
     * @see com.sap.aii.af.service.cpa.MappingParamCPAObject#setParamType(
     *      java.lang.String)
     */
    @SuppressWarnings("deprecation")
	public void setParamType(String type) {
        String SIGNATURE = "setParamValue(String)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{type});
        }

        try {
            // Stores the type string unchanged; it is converted only when getParamType reads it
            // back. A failure is traced and swallowed, as in setParamValue.
            setValueAsString("MessageMappingParamType", type);
        } catch (CPAObjectException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE,
                    "Could not set MessageMappingParamValue. Reason: {0}",
                    new Object[]{e});
        }

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }

    }

}
