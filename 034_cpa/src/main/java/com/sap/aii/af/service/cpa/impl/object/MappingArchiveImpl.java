/*
 * Holds one mapping-archive record: a single ObjectId key plus Name, FileName, Encoding and a
 * binary Jar value. Every constructor defines the value order, installs the key and value
 * descriptors and registers Name as the semantic key. The constructors given a name but no id
 * derive ObjectId from the inherited calculateMD5ObjectKey, which they call only after Name, and
 * in one case all values, are set. Each getter traces a CPAException as fatal and returns null
 * instead of throwing.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingArchive;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;

import java.sql.ResultSet;
import java.util.LinkedList;

public class MappingArchiveImpl extends CPAObjectImpl implements MappingArchive {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/MappingArchiveImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Serialization version constant for this class.
     */
    private static final long serialVersionUID = 42L;

    private static final String OBJECT_NAME =
        InternalCPAObjectType.MAPPING_ARCHIVE.toString();
    private static final CPAObjectType OBJECT_TYPE =
        InternalCPAObjectType.MAPPING_ARCHIVE;
    private static final String TABLE_NAME =
        Constants.getTableName(InternalCPAObjectType.MAPPING_ARCHIVE);

    /**
     * Only key: ObjectId, addressed by that logical name in setKeyAsString and getKeyAsString.
     */
    private CPAObjectKey[] mappingArchiveKeys = {
            new CPAObjectKey("ObjectId", "OBJECT_ID",
                             "String", "initial",
                             32 )
        };

    /**
     * Jar is declared as type Binary, so it is written with setValueAsBinary and read with
     * getValueAsBinary rather than the String accessors.
     */
    private CPAObjectValue[] mappingArchiveValues = {
            new CPAObjectValue("Name", "NAME", "String", null,
                               120),
            new CPAObjectValue("FileName", "FILENAME",
                               "String",
                               null, 180),
            new CPAObjectValue("Encoding", "ENCODING",
                               "String",
                               null, 16),
            new CPAObjectValue("Jar", "JAR", "Binary",
                               null, 0)
    };


    protected String getDBTableName(){
        return TABLE_NAME;
    }


    public String getObjectName(){
        return OBJECT_NAME;
    }


    public CPAObjectType getObjectType(){
        return OBJECT_TYPE;
    }

    /**
     * Fills the inherited valueOrder field with the logical names in the same order as
     * mappingArchiveValues. The array length of 4 matches the four value descriptors, so adding a
     * value means updating both places.
     */
    private void defineValueOrder(){
        valueOrder = new String[4];
        valueOrder[0] = "Name";
        valueOrder[1] = "FileName";
        valueOrder[2] = "Encoding";
        valueOrder[3] = "Jar";
    }


    /**
     * Installs descriptors and the semantic key only. No id is computed, so ObjectId keeps its
     * descriptor's starting value.
     */
    public MappingArchiveImpl() throws CPAException {
        final String SIGNATURE = "MappingArchiveImpl()";
        TRACE.entering(SIGNATURE);
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Takes the id directly and sets no values, so Name, FileName, Encoding and Jar stay unset.
     * The boolean lets this overload be told apart from the single-String name constructor.
     */
    public MappingArchiveImpl(String objectId, boolean isId)
        throws CPAException {
        final String SIGNATURE = "MappingArchiveImpl(String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, new Boolean(isId)});
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        defineSemanticalKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Descriptors and the semantic key are set up before DBAccess fills this object from the
     * current row of rs.
     */
    public MappingArchiveImpl(ResultSet rs) throws CPAException {
        final String SIGNATURE = "MappingArchiveImpl(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] { rs });
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        defineSemanticalKey();
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Name is stored before defineSemanticalKey and calculateMD5ObjectKey, so the id is computed
     * with the name already in place. Moving either call above setValueAsString would compute the
     * id without it.
     */
    public MappingArchiveImpl(String name) throws CPAException {
        final String SIGNATURE = "MappingArchiveImpl(String)";
        TRACE.entering(SIGNATURE, new Object[] { name });
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        this.setValueAsString("Name", name);
        defineSemanticalKey();
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * All four values are stored before the id is computed. The trace receives the literal
     * "jarBytes" instead of the jar object, so binary content is not written to the trace.
     */
    public MappingArchiveImpl(String name,
                              String fileName,
                              String encoding,
                              BinaryData jar)
        throws CPAException
    {
        final String SIGNATURE
            = "MappingArchiveImpl(String, String, String, BinaryData)";
        TRACE.entering(SIGNATURE, new Object[] { name,
                       fileName,
                       encoding,
                       "jarBytes" });
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        this.setValueAsString("Name", name);
        this.setValueAsString("FileName", fileName);
        this.setValueAsString("Encoding", encoding);
        this.setValueAsBinary("Jar", jar);
        defineSemanticalKey();
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * The caller's id is stored as given and calculateMD5ObjectKey is not called, so nothing
     * checks that it matches the one the name-based constructors would derive.
     */
    public MappingArchiveImpl(String objectId,
                              String name,
                              String fileName,
                              String encoding,
                              BinaryData jar)
        throws CPAException
    {
        final String SIGNATURE
            = "MappingArchiveImpl(String, String, String, String, BinaryData)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, name,
                       fileName,
                       encoding,
                       "jarBytes" });
        defineValueOrder();
        this.setKeys(mappingArchiveKeys);
        this.setValues(mappingArchiveValues);
        this.setKeyAsString("ObjectId", objectId);
        this.setValueAsString("Name", name);
        this.setValueAsString("FileName", fileName);
        this.setValueAsString("Encoding", encoding);
        this.setValueAsBinary("Jar", jar);
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    // the archive name serves as the semantical key
    private void defineSemanticalKey(){
        // Builds a fresh one-element list per call, and every constructor calls this method, so
        // each object registers its own list with the base class.
        final String SIGNATURE = "defineSemanticalKey()";
        TRACE.entering(SIGNATURE);
        LinkedList<String> semanticalKey = new LinkedList<String>();
        semanticalKey.add("Name");
        super.setSemanticalKey(semanticalKey);
        TRACE.exiting(SIGNATURE);
    }


    public String getObjectId(){
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        String objectId = null;
        try{
            // Returns the stored ObjectId key as is; it is not rendered from the key array.
            objectId = this.getKeyAsString("ObjectId");
        }catch(CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}",
                         new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, objectId);
        return objectId;
    }

    public String getName(){
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        String name = null;
        try{
            // Null is returned both when no name is stored and when the read fails. The other
            // getters below behave the same way.
            name = this.getValueAsString("Name");
        }catch(CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Name. Reason: {0}",
                         new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, name);
        return name;
    }

    public String getFileName(){
        final String SIGNATURE = "getFileName()";
        TRACE.entering(SIGNATURE);
        String fileName = null;
        try{
            fileName = this.getValueAsString("FileName");
        }catch(CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get FileName. Reason: {0}",
                         new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, fileName);
        return fileName;
    }


    public String getEncoding(){
        final String SIGNATURE = "getEncoding()";
        TRACE.entering(SIGNATURE);
        String encoding = null;
        try{
            encoding = this.getValueAsString("Encoding");
        }catch(CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Encoding. Reason: {0}",
                         new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, encoding);
        return encoding;
    }


    /**
     * Returns the stored BinaryData from the Binary-typed Jar value, or null if the read fails.
     */
    public com.sap.aii.af.service.cpa.BinaryData getJar(){
        final String SIGNATURE = "getJar()";
        TRACE.entering(SIGNATURE);
        com.sap.aii.af.service.cpa.BinaryData jar = null;
        try{
            jar = this.getValueAsBinary("Jar");
        }catch(CPAException coe){
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Jar binary. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, jar);
        return jar;
    }

}
