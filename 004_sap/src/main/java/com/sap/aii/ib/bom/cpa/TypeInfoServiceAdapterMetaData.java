package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Type info consumer API implementation for type ADAPTERMETADATA.
 */
public class TypeInfoServiceAdapterMetaData implements InternalTypeInformationService, InternalTypeStaticMethodsService {

    /**
     * Built as a field initializer, so it exists before the constructor adds attribute information
     * to it.
     */
    private final XiTypeInformation myTypeInfo = new XiTypeInformation(
            XiTypeId.ADAPTERMETADATA,
            "NORMALXIOBJECT",
            "REPOSITORY",
            false,
            new BabelMessage("com.sap.aii.ib.bom.cpa.rb_adapter.ADAPTERMETADATA_TYPE_LABEL")
            );

    /**
     * Declared after myTypeInfo, so the type label above spells out its bundle prefix in full
     * instead of using this constant.
     */
    private final static String RB = "com.sap.aii.ib.bom.cpa.rb_adapter.";

    /**
    * Constructs a type info consumer API implementation for type ADAPTERMETADATA.
    */
    public TypeInfoServiceAdapterMetaData() {
        // key attributes are added on instance level
        StartupCodeEntry.addIfrKeyAttributes(myTypeInfo);

        // now add the additional meta-data for type ADAPTERMETADATA
        myTypeInfo.addAttributeInformation(
            "DEFINITION",
            0,//column
            false, //isKey
            new BabelMessage(RB + "DEFINITION_FIELD_LABEL"),
            false, //isMultiple
            false, //isRequired
            0       //technical field length
            );
    }

    /**
    * Returns the type information for type ADAPTERMETADATA.
    */
    public XiTypeInformation getTypeInformation() {
        // The same mutable instance is returned on every call, so callers see all attributes added
        // by the constructor.
        return myTypeInfo;      
    }

    /**
     * Returns the type identificator for type ADAPTERMETADATA.
     * @return type id
     */
    public XiTypeId getTypeId(){
        return XiTypeId.ADAPTERMETADATA;
    }

    /**
    *  Creates a new empty instance of type ADAPTERMETADATA.
    *  @param key the key object for the new instance. Must not be <code>null</code>
    *     and of the corresponding type of metamodel class, i.e. <code>typeName</code=ADAPTERMETADATA;
    *     <code>namespace</code=*; <code>name</code=instance name.
    *  @return new instance of type ADAPTERMETADATA with the <code>key</code>.
    */
    public XiObject newInstance(XiKey key) {
        // The key is passed through unchecked; a null or wrongly typed key is not rejected here.
        return new AdapterMetaData(key);
    }


}
