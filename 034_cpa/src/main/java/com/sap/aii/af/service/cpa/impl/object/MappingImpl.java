package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * A CPA cache object for a mapping, keyed by ObjectId and holding the mapping name plus six binary
 * archives. Every constructor runs the same setup sequence, defineValueOrder(), setKeys(),
 * setValues(), then defineSemanticalKey(), before filling in data.
 */
public class MappingImpl extends CPAObjectImpl implements Mapping {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/MappingImpl.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     *  Serial version uid
     */
    private static final long serialVersionUID = 42L;
    
    private static final String OBJECT_NAME = InternalCPAObjectType.MAPPING.toString();
    
    /**
     *  Singleton instance of the mapping type
     */
    private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.MAPPING;

    private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.MAPPING); 
    
    /** Describes the fields of the CPA cache container.
     */
    private CPAObjectKey[] mappingKeys = {
        new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32)
    };
    
    /** Describes the fields of the CPA cache container.
     */
    private CPAObjectValue[] mappingValues = {
        new CPAObjectValue("Name", "NAME", "String", null, 127),
        new CPAObjectValue("SourceZIP", "SOURCE_ZIP", "Binary", null, 0),
        new CPAObjectValue("TargetZIP", "TARGET_ZIP", "Binary", null, 0),
        new CPAObjectValue("MetadataZIP", "METADATA_ZIP","Binary", null, 0),
        new CPAObjectValue("AdditionalMetadataZIP", "ADD_MD_ZIP","Binary", null, 0),
        new CPAObjectValue("MappingSourcecode", "SOURCECODE_ZIP","Binary", null, 0),
        new CPAObjectValue("MappingBytecode", "BYTECODE_JAR", "Binary", null, 0)
    };

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getObjectName()
     */
    public String getObjectName() {
        return OBJECT_NAME;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.CPAObject#getObjectType()
     */
    public CPAObjectType getObjectType() {
        return OBJECT_TYPE;
    }
    
    
    /**
     * Defines the order of the value keys. This method is called by all constructors 
     *  before calling setKeys() with the definition of the keys.
     */
    private void defineValueOrder(){
        // The names and their positions must match the entries of mappingValues one to one; this
        // order is fixed before setKeys() and setValues() run in every constructor.
        valueOrder = new String[7];
        valueOrder[0] = "Name";
        valueOrder[1] = "SourceZIP";
        valueOrder[2] = "TargetZIP";
        valueOrder[3] = "MetadataZIP";
        valueOrder[4] = "AdditionalMetadataZIP";
        valueOrder[5] = "MappingSourcecode";
        valueOrder[6] = "MappingBytecode";
    }

    /**
     *  This constructor is used to create a nearly empty mapping entry.
     *
     * @exception CPAException
     */
    public MappingImpl() throws CPAException{
        
        final String SIGNATURE = "MappingImpl()";
        TRACE.entering(SIGNATURE);
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     *  Creates a mapping entry for the given object id.
     *
     * @param objectId the object id of the mapping
     * @param isId
     * @throws CPAException
     */
    public MappingImpl(String objectId, boolean isId) throws CPAException {
        
        final String SIGNATURE = "MappingImpl(String, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{objectId, new Boolean(isId)});
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        defineSemanticalKey();
        // The id is stored exactly as passed; the isId flag plays no part in this constructor.
        setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     *  This constructor creates a mapping object from a resultset delivered by the 
     *   database while processing a SELECT for a mapping object.
     *
     * @param  rs  the result set containing the values delivered by the database
     *
     * @exception CPAException
     */
    public MappingImpl(ResultSet rs) throws CPAException {
        
        final String SIGNATURE = "MappingImpl(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[]{rs});
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        defineSemanticalKey();
        // The values are read only after the key and value definitions are in place, since the
        // result set is mapped onto those definitions.
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting(SIGNATURE);
    }

    /**
     *  This constructor is used to create a mapping entry, for which the name
     *   is only known, and not the exact values contained in the database. 
     *
     * @param  name The name of the mapping
     *
     * @exception CPAException
     */
    public MappingImpl(String name) throws CPAException {
        
        final String SIGNATURE = "MappingImpl(String)";
        TRACE.entering(SIGNATURE, new Object[]{name});
        
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        setValueAsString("Name", name);
        defineSemanticalKey();
        // The object id is derived from the semantical key, so Name must be set and
        // defineSemanticalKey() called before this line; otherwise the id would be computed from
        // an unset or undefined key.
        String objectId = calculateMD5ObjectKey();
        setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     *  Creates a mapping entry from its values; the object id is derived from the name.
     *
     * @param name
     * @param sourceZIP
     * @param targetZIP
     * @param metadataZIP
     * @param additionalMetadataZIP
     * @param mappingSourcecode
     * @param mappingBytecode
     * @throws CPAException
     */
    public MappingImpl(String name, BinaryData sourceZIP, BinaryData targetZIP,
                       BinaryData metadataZIP, BinaryData additionalMetadataZIP,
                       BinaryData mappingSourcecode, BinaryData mappingBytecode) throws CPAException {
        
        final String SIGNATURE = "MappingImpl(String, BinaryData, BinaryData, BinaryData, BinaryData, BinaryData, BinaryData)";
        // Only placeholder labels are traced for the binary arguments, so archive contents never
        // reach the trace.
        TRACE.entering(SIGNATURE, new Object[]{name, "sourceZIP", "targetZIP", "metadataZIP", "additionalMetadataZIP", "mappingSourcecode", "mappingBytecode"});
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        // Binary arguments are stored as passed, including null; no argument is checked here.
        setValueAsString("Name", name);
        setValueAsBinary("SourceZIP", sourceZIP);
        setValueAsBinary("TargetZIP", targetZIP);
        setValueAsBinary("MetadataZIP", metadataZIP);
        setValueAsBinary("AdditionalMetadataZIP", additionalMetadataZIP);
        setValueAsBinary("MappingSourcecode", mappingSourcecode);
        setValueAsBinary("MappingBytecode", mappingBytecode);
        defineSemanticalKey();
        // Same ordering rule as the name-only constructor: every value is set and the semantical
        // key defined before the id is computed, so two mappings with the same name get the same
        // object id whatever their binary contents.
        String objectId = calculateMD5ObjectKey();
        setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }

    /**
     *  Creates a mapping entry from the given object id and values.
     *
     * @param objectId
     * @param name
     * @param sourceZIP
     * @param targetZIP
     * @param metadataZIP
     * @param additionalMetadataZIP
     * @param mappingSourcecode
     * @param mappingBytecode
     * @throws CPAException
     */
    public MappingImpl(String objectId, String name, BinaryData sourceZIP, BinaryData targetZIP,
                       BinaryData metadataZIP, BinaryData additionalMetadataZIP,
                       BinaryData mappingSourcecode, BinaryData mappingBytecode) throws CPAException {
        
        final String SIGNATURE = "MappingImpl(String, String, BinaryData, BinaryData, BinaryData, BinaryData, BinaryData, BinaryData)";        
        TRACE.entering(SIGNATURE, new Object[]{objectId, name, "sourceZIP", "targetZIP", "metadataZIP", "additionalMetadataZIP", "mappingSourcecode", "mappingBytecode"});
        defineValueOrder();
        setKeys(mappingKeys);
        setValues(mappingValues);
        // Here the object id is taken as given and not recomputed from the name, so it may differ
        // from the id the name-based constructors would derive for the same name.
        setKeyAsString("ObjectId", objectId);
        setValueAsString("Name", name);
        setValueAsBinary("SourceZIP", sourceZIP);
        setValueAsBinary("TargetZIP", targetZIP);
        setValueAsBinary("MetadataZIP", metadataZIP);
        setValueAsBinary("AdditionalMetadataZIP", additionalMetadataZIP);
        setValueAsBinary("MappingSourcecode", mappingSourcecode);
        setValueAsBinary("MappingBytecode", mappingBytecode);
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Defines the list of Value keys that contain the semantically relevant values
     */
    private void defineSemanticalKey()
    {
        final String SIGNATURE = "defineSemanticalKey()";
        TRACE.entering(SIGNATURE);
        // Only Name is semantically relevant, so the binary archives never influence the derived
        // object id.
        LinkedList<String> semanticalKey = new LinkedList<>();
        semanticalKey.add("Name");
        super.setSemanticalKey(semanticalKey);        
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     *  Get the object Id of this mapping.
     *
     * @return    the object id of this mapping.
     */
    public String getObjectId() {
        
        // Never throws; if the key cannot be read, the failure is traced as fatal and null is
        // returned.
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        String objectId = null;
        
        try{
            objectId = getKeyAsString("ObjectId"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, objectId);
        return objectId;
    }
    
    /**
     *  Get the name of this mapping object.
     *
     * @return    the name of this mapping.
     */
    public String getName() {
        
        // Like getObjectId(), a read failure is traced as fatal and null is returned instead of an
        // exception.
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        String name = null;
        
        try{
            name = getValueAsString("Name"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Name. Reason: {0}", new Object[] {coe});
            }
        TRACE.exiting(SIGNATURE, name);
        return name;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getSourceZIP()
     */
    public BinaryData getSourceZIP() {
        
        // All binary getters follow the same pattern: on CPAException the error is traced and null
        // is returned, so callers cannot tell a failed read from an unset value.
        final String SIGNATURE = "getSourceZIP()";
        TRACE.entering(SIGNATURE);
        BinaryData sourceZIP = null;
        
        try{
            sourceZIP = getValueAsBinary("SourceZIP"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get SourceZIP. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, sourceZIP);
        return sourceZIP;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getTargetZIP()
     */
    public BinaryData getTargetZIP() {
        
        final String SIGNATURE = "getTargetZIP()";
        TRACE.entering(SIGNATURE);
        BinaryData targetZIP = null;
        
        try{
            targetZIP = getValueAsBinary("TargetZIP"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get TargetZIP. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, targetZIP);
        return targetZIP;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getMetadataZIP()
     */
    public BinaryData getMetadataZIP() {
        
        final String SIGNATURE = "getMetadataZIP()";
        TRACE.entering(SIGNATURE);
        BinaryData metadataZIP = null;
        
        try{
            metadataZIP = getValueAsBinary("MetadataZIP"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get MetadataZIP. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, metadataZIP);
        return metadataZIP;
    }

     /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getAdditionalMetadataZIP()
     */
    public BinaryData getAdditionalMetadataZIP() {
        
        final String SIGNATURE = "getAdditionalMetadataZIP()";
        TRACE.entering(SIGNATURE);
        BinaryData additionalMetadataZIP = null;
        
        try{
            additionalMetadataZIP = getValueAsBinary("AdditionalMetadataZIP"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get AdditionalMetadataZIP. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, additionalMetadataZIP);
        return additionalMetadataZIP;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getMappingSourcecode()
     */
    public BinaryData getMappingSourcecode() {
        
        final String SIGNATURE = "getMappingSourcecode()";
        TRACE.entering(SIGNATURE);
        BinaryData mappingSourcecode = null;
        
        try{
            mappingSourcecode = getValueAsBinary("MappingSourcecode"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get MappingSourcecode. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, mappingSourcecode);
        return mappingSourcecode;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.cpa.Mapping#getMappingBytecode()
     */
    public BinaryData getMappingBytecode() {
        
        final String SIGNATURE = "getMappingBytecode()";
        TRACE.entering(SIGNATURE);
        BinaryData mappingBytecode = null;
        
        try{
            mappingBytecode = getValueAsBinary("MappingBytecode"); 
        } catch (CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get MappingBytecode. Reason: {0}", new Object[] {coe});
        }
        TRACE.exiting(SIGNATURE, mappingBytecode);
        return mappingBytecode;
    }
    
 
    /**
     *  Get the table name of this mapping in the database.
     *
     */
    protected String getDBTableName() {
        return TABLE_NAME;
    }

}
