/*
 * Holds one record of four string elements (severity, text, url and id) in the generic element
 * store inherited from AbstractType, and addresses each one by a fixed index: 0 severity, 1 text,
 * 2 url, 3 id. The static block registers these indices with the shared class descriptor. Every
 * getter, setter, unset and isSet method, and every MetaData lookup, must use the same index for
 * the same name. The nested MetaData class returns the element metadata for the instance that owns
 * it.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

public class ExchangeLogData_Type extends AbstractType implements Serializable {

   /**
    * Built once per instance while fields are initialized; it only keeps the reference, so each
    * lookup reaches this object's baseTypeMetaData when it is called.
    */
   private ExchangeLogData_Type.MetaData metadata = new ExchangeLogData_Type.MetaData(this);
   private static final long serialVersionUID = 831646158;
   /**
    * One descriptor shared by all instances made with the public constructor; the static block
    * below fills in its element entries.
    */
   private static final BaseTypeDescriptor staticDescriptor = createNewBaseTypeDescriptor(2, "http://sap.com/aii/proxy/xiruntime/core/esp", "ExchangeLogData", 4, 0, ExchangeLogData_Type.class, 2, null, 0, 0, 0, null);
   private static final GenerationInfo staticGenerationInfo = new GenerationInfo("3.0", 1154523557384L);


   /**
    * Gives the shared static descriptor and generation info to the base class, so all instances
    * built here share one element layout.
    */
   public ExchangeLogData_Type() {
      super(staticDescriptor, staticGenerationInfo, 2);
   }

   /**
    * Lets subclasses pass their own descriptor and connection type instead of the static ones.
    */
   protected ExchangeLogData_Type(BaseTypeDescriptor descriptor, GenerationInfo staticGenerationInfo, int connectionType) {
      super(descriptor, staticGenerationInfo, connectionType);
   }

   public ExchangeLogData_Type.MetaData metadataExchangeLogData_Type() {
      return this.metadata;
   }

   /**
    * Reads index 0, the slot registered as "severity" in the static block.
    */
   public String getSeverity() {
      return baseTypeData().getElementValueAsString(0);
   }

   /**
    * Deletes the stored url value rather than writing an empty string into index 2.
    */
   public void unsetUrl() {
      baseTypeData().deleteElementValue(2);
   }

   public void setId(String id) {
      baseTypeData().setElementValue(3, id);
   }

   public void setText(String text) {
      baseTypeData().setElementValue(1, text);
   }

   public String getText() {
      return baseTypeData().getElementValueAsString(1);
   }

   public void unsetId() {
      baseTypeData().deleteElementValue(3);
   }

   /**
    * Tells a stored severity apart from an absent one, which a getter result alone may not show.
    */
   public boolean isSetSeverity() {
      return baseTypeData().hasElementValue(0);
   }

   public String getUrl() {
      return baseTypeData().getElementValueAsString(2);
   }

   public boolean isSetUrl() {
      return baseTypeData().hasElementValue(2);
   }

   public void unsetSeverity() {
      baseTypeData().deleteElementValue(0);
   }

   public boolean isSetId() {
      return baseTypeData().hasElementValue(3);
   }

   public void setSeverity(String severity) {
      baseTypeData().setElementValue(0, severity);
   }

   public String getId() {
      return baseTypeData().getElementValueAsString(3);
   }

   public void setUrl(String url) {
      baseTypeData().setElementValue(2, url);
   }

   static {
      // Runs at class initialization after staticDescriptor is built, because static initializers
      // run in textual order. Each call binds one index to an element name with Java type String.
      // The indices must match the ones the accessors use.
      descriptorSetElementProperties(staticDescriptor, 0, "severity", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "http://sap.com/aii/proxy/xiruntime/core/esp", false, 0, 1, false, null, "severity", String.class, null, new String[0][], null, 0, 0, 0, -1, -1, -1, -1, 0, null);
      descriptorSetElementProperties(staticDescriptor, 1, "text", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "http://sap.com/aii/proxy/xiruntime/core/esp", false, 1, 1, false, null, "text", String.class, null, new String[0][], null, 0, 0, 0, -1, -1, -1, -1, 0, null);
      descriptorSetElementProperties(staticDescriptor, 2, "url", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "http://sap.com/aii/proxy/xiruntime/core/esp", false, 0, 1, false, null, "url", String.class, null, new String[0][], null, 0, 0, 0, -1, -1, -1, -1, 0, null);
      descriptorSetElementProperties(staticDescriptor, 3, "id", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "http://sap.com/aii/proxy/xiruntime/core/esp", false, 0, 1, false, null, "id", String.class, null, new String[0][], null, 0, 0, 0, -1, -1, -1, -1, 0, null);
   }

   /**
    * Per-instance metadata view; each getter asks the parent's baseTypeMetaData for the element at
    * the same index the parent's accessors use.
    */
   public static class MetaData implements Serializable {

      private ExchangeLogData_Type parent;
      private static final long serialVersionUID = -386313361;


      protected MetaData(ExchangeLogData_Type parent) {
         this.parent = parent;
      }

      public ElementMetaData getUrl() {
         return this.parent.baseTypeMetaData().getElement(2);
      }

      public ElementMetaData getSeverity() {
         return this.parent.baseTypeMetaData().getElement(0);
      }

      public ElementMetaData getText() {
         return this.parent.baseTypeMetaData().getElement(1);
      }

      public ElementMetaData getId() {
         return this.parent.baseTypeMetaData().getElement(3);
      }

      /**
       * Casts the parent's base metadata to TypeMetaData for callers that need the whole type's
       * metadata rather than a single element.
       */
      public TypeMetaData typeMetadata() {
         return (TypeMetaData)this.parent.baseTypeMetaData();
      }
   }
}
