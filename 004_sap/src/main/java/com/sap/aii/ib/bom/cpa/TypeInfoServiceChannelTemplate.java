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
 * Type info consumer API implementation for type ChannelTemplate.
 */
public class TypeInfoServiceChannelTemplate implements InternalTypeInformationService, InternalTypeStaticMethodsService, ChannelTemplateConstants  {

    /**
     * Must stay declared before myTypeInfo, because the type label below is built from it during
     * field initialization.
     */
    private final static String RB = "com.sap.aii.ib.bom.cpa.rb_adapter.";

    private final XiTypeInformation myTypeInfo = new XiTypeInformation(
            XiTypeId.CHANNELTEMPLATE,
            "REPOSITORY",
            false,
            new BabelMessage(RB + "CHANNELTEMPLATE_TYPE_LABEL")
            );

   /**
    * Constructs a type info consumer API implementation for type ChannelTemplate.
    */
   public TypeInfoServiceChannelTemplate() {
       // first add the additional meta-data for type Channeltemplate
       StartupCodeEntry.addIfrKeyAttributes(myTypeInfo);
       // Direction is stored in a single character.
       myTypeInfo.addAttributeInformation(
            "DIRECTION",
            0,      //column
            false, //isKey
            new BabelMessage(RB + "DIRECTION_FIELD_LABEL"),
            1);      //technical field length

       // Module names repeat, one value per module, up to 256 characters each.
       myTypeInfo.addAttributeInformation(
               "MODULENAME",
               0,      //column
               false, //isKey
               new BabelMessage(RB + "TAB_MODULENAME"),
               256 //technical field length
               ).setIsMultiple(true); //isMultiple

       // Module types are multi-valued like module names, one character each, so the two lists can
       // line up per module.
       myTypeInfo.addAttributeInformation(
               "MODULETYPE",
               0,      //column
               false, //isKey
               new BabelMessage(RB + "TAB_MODULETYPE"),
               1 //technical field length
               ).setIsMultiple(true); //isMultiple
   }



   /**
    * Returns the type information for type ChannelTemplate.
    */
   public XiTypeInformation getTypeInformation() {
       return myTypeInfo;
   }

   /**
     * Returns the type identificator for type ChannelTemplate.
     * @return type id
     */
    public XiTypeId getTypeId(){
        return XiTypeId.CHANNELTEMPLATE;
    }

    /**
    *  Creates a new empty instance of type ChannelTemplate.
    *  @param key the key object for the new instance. Must not be <code>null</code>
    *     and of the corresponding type of metamodel class, i.e. <code>typeName</code=ChannelTemplate;
    *     <code>namespace</code=*; <code>name</code=instance name.
    *  @return new instance of type ChannelTemplate with the <code>key</code>.
    */
    public XiObject newInstance(XiKey key) {
        // The key is passed through unchecked; a null or wrongly typed key is not rejected here.
        return new ChannelTemplate(key);
    }

}
