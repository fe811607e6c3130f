/*
 * Models one mapping-based receiver determination record as a CPA object that is stored in a
 * database table. The record has one key, ObjectId, and eight string values, and every field is
 * addressed by its NAME_ constant. Each constructor first registers the key and value descriptors
 * and then fills them: from nothing, from a JDBC row, from caller values with a freshly generated
 * GUID as key, or from a key alone. The getters read fields back by name; if a read fails they log
 * the error and return null. getPartialCacheKeys builds two lookup keys from the stored values,
 * once, and keeps them for later calls.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.ResultSet;

/**
 * Adds to CPAObjectImpl the table layout, the object type and typed getters for this record kind;
 * storage and the by-name field access come from the base class.
 */
public class MappingRecvDeterminationImpl extends CPAObjectImpl 
    implements MappingRecvDetermination
{

    // predefined (static) members
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/MappingRecvDeterminationImpl.java#1 $";
    /**
     * Shared by all instances; every method checks beLogged before entering or exiting, so trace
     * arguments are only built when that level is active.
     */
    private static final Trace TRACE =
        new Trace(VERSION_ID);
    // serial UID
    private static final long serialVersionUID = 8308006147950964826L;

    // static attributes of the external representation object
    private static final String       OBJECT_NAME = InternalCPAObjectType.MAP_RECV_DETERMINATION.toString();
    /**
     * OBJECT_NAME and OBJECT_TYPE come from the same enum constant, so the name is simply the
     * type's toString form and the two cannot drift apart.
     */
    private static final CPAObjectType   OBJECT_TYPE = InternalCPAObjectType.MAP_RECV_DETERMINATION;

    // static attributes of the DB-table
    private static final String      TABLE_NAME = Constants.getTableName (InternalCPAObjectType.MAP_RECV_DETERMINATION);
    /**
     * These names are the handles that setKeyAsString, setValueAsString and the getters use, and
     * they are the same strings passed as the first argument of the descriptors below, so renaming
     * one side alone breaks lookup.
     */
    private static final String      NAME_OBJECTID = "ObjectId";
    private static final String      NAME_A1OBJECTID = "AllInOneObjectId";
    private static final String      NAME_OP_XMLROOT = "OpXmlRoot";
    private static final String      NAME_OP_XMLROOTNS = "OpXmlRootNs";
    private static final String      NAME_OP_NAME    = "OpName";
    private static final String      NAME_IF_MAP_NAME     = "InterfaceMappingName";
    private static final String      NAME_IF_MAP_NAMESPACE     = "InterfaceMappingNamespace";
    private static final String      NAME_IF_MAP_OBJ_ID     = "InterfaceMappingObjectId";
    private static final String      NAME_IF_MAP_SWCV     = "InterfaceMappingSWCV";

    // definition of keys
    private CPAObjectKey[] PRIMARY_KEY =
    {
        new CPAObjectKey (NAME_OBJECTID,
                          "OBJECT_ID",
                          "String",
                          "initial",
                          32)
    };

    // definition of values
    private CPAObjectValue[] VALUES =
    {
        new CPAObjectValue (NAME_A1OBJECTID,
                            "A1_OBJECT_ID",
                            "String",
                            "initial",
                            32),
        new CPAObjectValue (NAME_OP_NAME,
                            "OP_NAME",
                            "String",
                            "initial",
                            120),
        new CPAObjectValue (NAME_OP_XMLROOT,
                            "OP_XML_ROOT",
                            "String",
                            "initial",
                            120),
        new CPAObjectValue (NAME_OP_XMLROOTNS,
                            "OP_XML_ROOT_NS",
                            "String",
                            "initial",
                            255),
        new CPAObjectValue (NAME_IF_MAP_NAME,
                            "IFMAPPINGNAME",
                            "String",
                            null,
                            120),
        new CPAObjectValue (NAME_IF_MAP_NAMESPACE,
                            "IFMAPPINGNS",
                            "String",
                            null,
                            255),
        new CPAObjectValue (NAME_IF_MAP_OBJ_ID,
                            "IFMAPPINGID",
                            "String",
                            "<initial>",
                            32),
        new CPAObjectValue (NAME_IF_MAP_SWCV,
                            "IFMAPPINGSWCV",
                            "String",
                            "<initial>",
                            32)
    };

    // Constructors

    public MappingRecvDeterminationImpl()
        throws CPAException 
    {
        // Kept as a local so the entering and exiting trace calls of this constructor report the
        // same label.
        final String SIGNATURE = "MappingRecvDeterminationImpl()";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }

        // Registration comes first in every constructor, because the later named reads and writes
        // can only find fields declared in these arrays; the arrays are instance fields, so each
        // object hands over its own descriptor objects.
        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Rebuilds a record from the current row of a JDBC result set; the caller positions the
     * cursor, since this constructor does not advance it.
     */
    public MappingRecvDeterminationImpl(ResultSet rs)
        throws CPAException 
    {
        final String SIGNATURE = "MappingRecvDeterminationImpl(ResultSet)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { rs });
        }

        // Descriptors must be in place before readFromResultSet, which fills this object's
        // registered keys and values from the row.
        setKeys(PRIMARY_KEY);
        setValues(VALUES);
        // fill keys and values from the result set
        DBAccess.readFromResultSet(this, rs);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Creates a new record with a generated key; the eight values are stored exactly as passed,
     * including null, and the argument order matches VALUES except that it has no key argument.
     */
    public MappingRecvDeterminationImpl(String a1ObjectId,
                                        String fromOperation, String fromXmlRoot, String fromXmlRootNS,
                                        String interfaceMappingName, String interfaceMappingNS, String interfaceMappingObjectId,
                                        String interfaceMappingSWCV)
        throws CPAException 
    {
        final String SIGNATURE = "MappingRecvDeterminationImpl(String, String, String, String, String, String, String, String)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { a1ObjectId,
                                                     fromOperation, fromXmlRoot, fromXmlRootNS,
                                                     interfaceMappingName, interfaceMappingNS, interfaceMappingObjectId, interfaceMappingSWCV });
        }

        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        // set the primary key or ObjectId
        IGUID objectId;
        // The key is a hex GUID string; the key descriptor allows 32 characters for it.
        try
        {
            // use Version 1 GUID ...
            objectId = GUIDFactory.getInstance().createGUID(1);
        }
        catch (GUIDVersionException e)
        {
            // A version-1 failure is only traced, not rethrown, so construction continues with a
            // default GUID and the caller never sees GUIDVersionException.
            TRACE.catching(SIGNATURE, e);
            // ... and fall back to the factory's default GUID if that fails
            objectId = GUIDFactory.getInstance().createGUID();
        }
        // The key is set once here and is not derived from the values, so two records with
        // identical values still get distinct ObjectIds.
        setKeyAsString(NAME_OBJECTID,
                       objectId.toHexString()); 
        
        // Each call targets one value by its NAME_ constant; any CPAException from these setters
        // propagates out of the constructor.
        setValueAsString(NAME_A1OBJECTID, a1ObjectId);
        setValueAsString(NAME_OP_NAME, fromOperation);
        setValueAsString(NAME_OP_XMLROOT, fromXmlRoot);
        setValueAsString(NAME_OP_XMLROOTNS, fromXmlRootNS);
        setValueAsString(NAME_IF_MAP_NAME, interfaceMappingName);
        setValueAsString(NAME_IF_MAP_NAMESPACE, interfaceMappingNS);
        setValueAsString(NAME_IF_MAP_OBJ_ID, interfaceMappingObjectId);
        setValueAsString(NAME_IF_MAP_SWCV, interfaceMappingSWCV);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Fills only the key; no value setter is called, so the values are left as setValues
     * registered them, which is enough when only the ObjectId is needed.
     */
    public MappingRecvDeterminationImpl(String objectId)
        throws CPAException 
    {
        final String SIGNATURE = "MappingRecvDeterminationImpl(String objectId)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { objectId });
        }

        setKeys(PRIMARY_KEY);
        setValues(VALUES);

        // The given string is used as the key without checks here, so its length and form are the
        // caller's concern.
        setKeyAsString(NAME_OBJECTID, objectId);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    // protected methods
    // :::::::::::::::::

    /**
     * getter method for the static DB table name
     *
     */
    protected String getDBTableName() 
    {
        // Returns the table name that Constants resolved once at class load for this object type.
        return TABLE_NAME;
    }

    // public methods
    //
    // object type specific property queries
    // :::::::::::::::::::::::::::::::::::::
    /**
     * 
     * @return the string internal representation of the ObjectId Key
     */
    public String getObjectId() 
    {
        // Same shape as every getter below: read one field by name, trace, and return.
        final String SIGNATURE = "getObjectId()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Starts as null so that a failed read ends in a null result rather than an exception.
        String objectId = null;
        try
        {
            objectId = getKeyAsString(NAME_OBJECTID); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            // The failure is logged at fatal level and swallowed, so callers must treat a null
            // ObjectId as a possible result.
            TRACE.fatalT (SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            // With tracing on, the result is whatever TRACE.exiting returns for the value;
            // otherwise the raw value is returned.
            return TRACE.exiting (SIGNATURE, objectId);    
        }
        else
        {
            return objectId;
        }
    }

    /**
     *
     * @return the CPA object name
     */
    public String getObjectName()
    {
        return OBJECT_NAME;
    }

    /**
     *
     * @return the CPA object type
     */
    public CPAObjectType getObjectType()
    {
        return OBJECT_TYPE;
    }

    /**
     * Supplies two lookup keys for this record: one from the AllInOneObjectId alone and one from
     * the AllInOneObjectId together with the sending XML root and its namespace.
     */
    protected String[] getPartialCacheKeys()
    {
        final String SIGNATURE = "getPartialCacheKeys()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }
       
        // Builds the array only while partialKeys is null, so a later call returns the same array
        // even if the values changed in between. For example, with AllInOneObjectId "A", root
        // "Order" and namespace "urn:x", the entries are renderPartialCacheKey("A") and
        // renderPartialCacheKey("A", "Order", "urn:x").
        if(partialKeys == null) {
            // Each getter used here returns null on a read failure, so a null may be passed into
            // renderPartialCacheKey.
            partialKeys = new String[] {
            renderPartialCacheKey(this.getAllInOneObjectId())
            , renderPartialCacheKey(this.getAllInOneObjectId(),
                                    this.getFromXmlRoot(),
                                    this.getFromXmlRootNamespace())
            };
        }
            
        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, partialKeys);
        }
        else
        {
            return partialKeys;
        }        
    }

    // object type specific property queries
    // :::::::::::::::::::::::::::::::::::::

    /**
     *
     * @return the CPA object ID the mapping belongs to
     */
    public String getAllInOneObjectId()
    {
        final String SIGNATURE = "getAllInOneObjectId()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // The stored AllInOneObjectId; it is also the first part of both partial cache keys.
        String allInOneObjectId = null;
        try
        {
            allInOneObjectId = getValueAsString(NAME_A1OBJECTID); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, allInOneObjectId);    
        }
        else
        {
            return allInOneObjectId;
        }
    }

    /**
     *
     * @return the 'sending' message operation to which the mapping applies
     */
    public String getFromOperation()
    {
        final String SIGNATURE = "getFromOperation()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Reads the OP_NAME value; as with every getter here, a CPAException turns into a fatal
        // log entry and a null result.
        String fromOperation = null;
        try
        {
            fromOperation = getValueAsString(NAME_OP_NAME); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get FromOperation. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, fromOperation);    
        }
        else
        {
            return fromOperation;
        }
    }

    /**
     *
     * @return the 'sending' message Xml root element to which the mapping applies
     */
    public String getFromXmlRoot()
    {
        final String SIGNATURE = "getFromXmlRoot()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Second part of the combined partial cache key, so this value affects cache lookup as
        // well as reporting.
        String fromXmlRoot = null;
        try
        {
            fromXmlRoot = getValueAsString(NAME_OP_XMLROOT); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get FromXmlRoot. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, fromXmlRoot);    
        }
        else
        {
            return fromXmlRoot;
        }
    }

    /**
     *
     * @return the 'sending' message Xml root element namespace
     */
    public String getFromXmlRootNamespace()
    {
        final String SIGNATURE = "FromXmlRootNamespace()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Third part of the combined partial cache key, paired with the XML root read above.
        String fromXmlRootNamespace = null;
        try
        {
            fromXmlRootNamespace = getValueAsString(NAME_OP_XMLROOTNS); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get FromXmlRootNamespace. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, fromXmlRootNamespace);    
        }
        else
        {
            return fromXmlRootNamespace;
        }
    }

    /**
     *
     * @return the interface mapping name
     */
    public String getInterfaceMappingName()
    {
        final String SIGNATURE = "getInterfaceMappingName()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Reads the mapping name as stored, with no defaulting or trimming in this method.
        String interfaceMappingName = null;
        try
        {
            interfaceMappingName = getValueAsString(NAME_IF_MAP_NAME); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get InterfaceMappingName. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, interfaceMappingName);    
        }
        else
        {
            return interfaceMappingName;
        }
    }

    /**
     *
     * @return the interface mapping namespace
     */
    public String getInterfaceMappingNamespace()
    {
        final String SIGNATURE = "getInterfaceMappingNamespace()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Reads the mapping namespace the same way; a failed read yields null.
        String interfaceMappingNamespace = null;
        try
        {
            interfaceMappingNamespace = getValueAsString(NAME_IF_MAP_NAMESPACE); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get InterfaceMappingNamespace. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, interfaceMappingNamespace);    
        }
        else
        {
            return interfaceMappingNamespace;
        }
    }

    /**
     *
     * @return the interface mapping ID
     */
    public String getInterfaceMappingObjectId()
    {
        final String SIGNATURE = "getInterfaceMappingObjectId()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Reads the stored mapping object ID; this method returns it without any check on its
        // format or length.
        String interfaceMappingObjectId = null;
        try
        {
            interfaceMappingObjectId = getValueAsString(NAME_IF_MAP_OBJ_ID); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get InterfaceMappingObjectId. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, interfaceMappingObjectId);    
        }
        else
        {
            return interfaceMappingObjectId;
        }
    }

    /**
     *
     * @return the interface mapping Software Component Version ID
     */
    public String getInterfaceMappingSWCV()
    {
        final String SIGNATURE = "getInterfaceMappingSWCV()";
        
        if (TRACE.beLogged (200))
        {
            TRACE.entering (SIGNATURE);    
        }

        // Reads the SWCV value the same way; like the other getters, it has no side effect beyond
        // tracing and failure logging.
        String interfaceMappingSWCV = null;
        try
        {
            interfaceMappingSWCV = getValueAsString(NAME_IF_MAP_SWCV); 
        }
        catch (CPAException e)
        {
            TRACE.catching (SIGNATURE, e);
            TRACE.fatalT (SIGNATURE, "Could not get InterfaceMappingSWCV. Reason: {0}", new Object[] { e });
        }

        if (TRACE.beLogged (200))
        {
            return TRACE.exiting (SIGNATURE, interfaceMappingSWCV);    
        }
        else
        {
            return interfaceMappingSWCV;
        }
    }
}
