/*
 * Maps a service interface definition to a database row and cache entry through the inherited
 * CPAObjectImpl machinery, with a two-part key (interface object id and SWCV id) and three values
 * (interface name, namespace and a sensitive-data integer). Each constructor first installs the
 * key and value metadata arrays, then fills them from a ResultSet, from explicit arguments or from
 * a comma-joined id string. The getters read through the inherited typed accessors and, on a
 * CPAException, trace it and return null or false instead of throwing. The object id is built from
 * both keys, while the partial cache key uses the interface object id alone.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.ServiceInterfaceDefinition;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class ServiceInterfaceDefinitionImpl extends CPAObjectImpl implements ServiceInterfaceDefinition
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ServiceInterfaceDefinitionImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final long serialVersionUID = 42L;
    
    private static final String OBJECT_NAME = InternalCPAObjectType.SVC_IF_DEFINITION
        .toString();
    private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.SVC_IF_DEFINITION;
    private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.SVC_IF_DEFINITION);
    
    
    /**
     * Logical field names used by every set and get call below; each must match the first argument
     * of its entry in PRIMARY_KEY or VALUES.
     */
    private static final String NAME_OBJECTID = "InterfaceObjectId";
    private static final String NAME_SWCVID = "SWCVId";
    private static final String NAME_IFNAME = "InterfaceName";
    private static final String NAME_IFNS = "InterfaceNamespace";
    private static final String NAME_SENSDATA = "SensitiveData";

    /**
     * Instance fields, so every object builds its own metadata arrays. Both key parts are Strings
     * of at most 32 characters with the default "initial".
     */
    private CPAObjectKey[] PRIMARY_KEY = { 
            new CPAObjectKey(NAME_OBJECTID,"OBJECT_ID", "String", "initial", 32),
            new CPAObjectKey(NAME_SWCVID, "SWCV_ID", "String", "initial", 32) 
        };

    /**
     * SENS_DATA is stored as an Integer with default 0 and, unlike the String columns, no length
     * argument; containsSensitiveData reads it as a flag, with any value above 0 counting as true.
     */
    private CPAObjectValue[] VALUES = 
        { 
            new CPAObjectValue(NAME_IFNAME, "IFNAME", "String",null, 120),
            new CPAObjectValue(NAME_IFNS, "IFNAMESPACE","String", null, 255),
            new CPAObjectValue(NAME_SENSDATA,"SENS_DATA", "Integer", Integer.valueOf(0))
        };
        /**
         * constructor delivers non-initialized object with all metadata
         * 
         * @throws CPAException
         */
    public ServiceInterfaceDefinitionImpl() throws CPAException
    {
        final String SIGNATURE = "ServiceInterfaceDefinitionImpl()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        
        // Keys and values are declared before anything else; every constructor here does this
        // before setting or reading a field.
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }

    }

    /**
     * constructor initializes object with data from RS
     * 
     * @param rs ResultSet
     * @throws CPAException
     */
    public ServiceInterfaceDefinitionImpl(ResultSet rs) throws CPAException
    {
        final String SIGNATURE = "ServiceInterfaceDefinitionImpl(ResultSet)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { rs });
        }
        
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);
        // The declared keys and values are filled from the ResultSet, so the metadata must already
        // be installed.
        DBAccess.readFromResultSet(this, rs);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Constructor.
     * 
     * @param objectId
     *            Object Id
     * @param swcvId
     *            Id of the corresponding software component
     * @param interfaceName
     *            Name of the interface
     * @param interfaceNamespace
     *            Namespace of the interface
     * @param sensitiveData
     *            Value of sens_data as an integer
     * @throws CPAObjectException
     *             if some properties are not initially set correctly
     */
    public ServiceInterfaceDefinitionImpl(String objectId, String swcvId, String interfaceName,
            String interfaceNamespace, int sensitiveData) throws CPAObjectException
    {
        final String SIGNATURE = "ServiceInterfaceDefinitionImpl(String objectId, String swcvId, String interfaceName, String interfaceNamespace, int sensitiveData";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { objectId, swcvId, interfaceName, interfaceNamespace,
                Integer.valueOf(sensitiveData) });
        }
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);

        this.setKeyAsString(NAME_OBJECTID, objectId);
        this.setKeyAsString(NAME_SWCVID, swcvId);
        this.setValueAsString(NAME_IFNAME, interfaceName);
        this.setValueAsString(NAME_IFNS, interfaceNamespace);
        // The primitive int is boxed because the value column is declared with type Integer.
        this.setValueAsInteger(NAME_SENSDATA, Integer.valueOf(sensitiveData));

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Constructor. The combined object Id holds the interface object Id and the SWCV Id separated by a comma.
     * 
     * @param objectId
     *            Combined object Id of this object
     * @throws CPAException
     *             if the object Id cannot be parsed
     */
    public ServiceInterfaceDefinitionImpl(String objectId) throws CPAException
    {
        final String SIGNATURE = "ServiceInterfaceDefinitionImpl(String)";
        TRACE.entering(SIGNATURE, new Object[] { objectId });
        this.setKeys(PRIMARY_KEY);
        this.setValues(VALUES);

        try
        {
            // Delimiters are not returned and consecutive commas collapse, so "A,B" and "A,,B"
            // both give InterfaceObjectId "A" and SWCVId "B". Tokens after the second are ignored.
            StringTokenizer tok = new StringTokenizer(objectId, ",", false);
            this.setKeyAsString("InterfaceObjectId", tok.nextToken());
            this.setKeyAsString("SWCVId", tok.nextToken());
        }
        catch (RuntimeException e)
        {
            // A single-token id makes the second nextToken throw NoSuchElementException, and a
            // null id makes the tokenizer throw NullPointerException; both are RuntimeExceptions
            // caught here and rethrown as a CPAObjectException naming the unparsable id.
            throw TRACE.throwing(
                SIGNATURE,
                new com.sap.aii.af.service.cpa.impl.exception.CPAObjectException("Unable to parse object ID: "
                        + objectId, (Exception) (TRACE.catching(SIGNATURE, e))));
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    @Override
    protected String getDBTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public String getObjectId()
    {
        final String SIGNATURE = "getObjectId()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // The id is derived from all parts of PRIMARY_KEY, and getKeyBasedObjectId is called once
        // in either branch because TRACE.exiting returns the value it is given.
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, getKeyBasedObjectId(PRIMARY_KEY))
                : getKeyBasedObjectId(PRIMARY_KEY));
    }

    public String getObjectName()
    {
        return OBJECT_NAME;
    }

    public CPAObjectType getObjectType()
    {
        return OBJECT_TYPE;
    }

    public boolean containsSensitiveData()
    {
        final String SIGNATURE = "containsSensitiveData()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // Starting at -1 makes a failed read count as not sensitive. Examples: stored 0 gives
        // false, 1 or 2 gives true, and a read error leaves -1 and gives false.
        int sensData = -1;
        try
        {
            sensData = this.getValueAsInt(NAME_SENSDATA);
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get SensitiveData flag. Reason: {0}", new Object[] { coe });
        }
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, Boolean.valueOf(sensData > 0))
                .booleanValue() : sensData > 0);
    }

    public String getInterfaceName()
    {
        final String SIGNATURE = "getInterfaceName()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // Stays null if the read fails, so callers must handle a null name.
        String interfaceName = null;
        try
        {
            interfaceName = this.getValueAsString(NAME_IFNAME);
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get InterfaceName. Reason: {0}", new Object[] { coe });
        }
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, interfaceName) : interfaceName);

    }

    public String getInterfaceNamespace()
    {
        final String SIGNATURE = "getInterfaceNamespace()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // Stays null if the read fails, so callers must handle a null namespace.
        String interfaceNamespace = null;
        try
        {
            interfaceNamespace = this.getValueAsString(NAME_IFNS);
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get InterfaceNamespace. Reason: {0}", new Object[] { coe });
        }
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, interfaceNamespace) : interfaceNamespace);
    }

    public String getInterfaceObjectId()
    {
        final String SIGNATURE = "getInterfaceObjectId()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // Stays null if the key cannot be read; getPartialCacheKeys then builds its key from this
        // null value.
        String ifObjectId = null;
        try
        {
            ifObjectId = this.getKeyAsString(NAME_OBJECTID);
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Interface Object Id. Reason: {0}", new Object[] { coe });
        }
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, ifObjectId) : ifObjectId);
    }

    public String getSWCVId()
    {
        final String SIGNATURE = "getSWCVId()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // Stays null if the key cannot be read; the failure is only traced, never thrown.
        String swcvId = null;
        try
        {
            swcvId = this.getKeyAsString(NAME_SWCVID);
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get SWCV Id. Reason: {0}", new Object[] { coe });
        }
        return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, swcvId) : swcvId);

    }
    
    @Override
    protected String[] getPartialCacheKeys()
    {
        final String SIGNATURE = "getPartialCacheKeys()";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }

        // partialKeys is an inherited field filled on the first call and returned unchanged on
        // later calls, so the key is computed from whatever interface object id is set at that
        // moment.
        if (partialKeys == null)
        {
            // Only the interface object id goes into the partial key, not the SWCV id, so every
            // definition with the same interface object id yields the same partial key, while
            // getObjectId still uses both key parts.
            partialKeys = new String[] { renderPartialCacheKey(NAME_OBJECTID, getInterfaceObjectId()) }; 
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            return TRACE.exiting(SIGNATURE, partialKeys);
        }
        return partialKeys;

    }

}
