/*
 * Describes the secure-store element type to the type framework. It reports the fixed
 * SEC_STORE_EXT_TYPE id, hands out a type information object built once in the constructor, and
 * turns keys into SecStoreElement objects. Each label is a BabelMessage with no arguments, and its
 * key is SecStoreConstants.RB followed by a label name.
 */
package com.sap.aii.ib.bom.cpa.generic.plugin.secstore;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/** 
 * TypeInfoService for sec store elements.
    */
   
    public class TypeInfoServiceSecStoreElement implements
    InternalTypeInformationService, InternalTypeStaticMethodsService {

      /**
       * internal typeid.
       */
      private static final XiTypeId typeIdSecStoreElement = XiTypeId.SEC_STORE_EXT_TYPE;
       
      /**
       * static element of type information.
       */
      private final XiTypeInformation typeInfoSecStoreElement;
       
      /**
       * Constructor.
       *
       * @param  applicationId  application id
       */
      public TypeInfoServiceSecStoreElement(final String applicationId) {
       super();
       typeInfoSecStoreElement = new XiTypeInformation(typeIdSecStoreElement,
           "EXTERNALOBJECT", applicationId, true,
           new BabelMessage(SecStoreConstants.RB + "SEC_STORE_ELEMENT_LABEL", new Object[0]));

       // Attributes are added in the order of the key elements that SecStoreElement reads: view 0,
       // alias 1, issuer DN 2, subject DN 3. The key flag at element 4 gets no attribute.
       typeInfoSecStoreElement.addAttributeInformation(SecStoreConstants.KEY_ATTRIBUTE_ID_VIEW, 0, true, new BabelMessage(SecStoreConstants.RB+"KEY_ATTR_LABEL_VIEW", new Object[0]));
       typeInfoSecStoreElement.addAttributeInformation(SecStoreConstants.KEY_ATTRIBUTE_ID_ALIAS, 0, true, new BabelMessage(SecStoreConstants.RB+"KEY_ATTR_LABEL_ALIAS", new Object[0]));
       typeInfoSecStoreElement.addAttributeInformation(SecStoreConstants.KEY_ATTRIBUTE_ID_ISSUER_DN, 0, true, new BabelMessage(SecStoreConstants.RB+"KEY_ATTR_LABEL_ISSUER_DN", new Object[0]));
       typeInfoSecStoreElement.addAttributeInformation(SecStoreConstants.KEY_ATTRIBUTE_ID_SUBJECT_DN, 0, true, new BabelMessage(SecStoreConstants.RB+"KEY_ATTR_LABEL_SUBJECT_DN", new Object[0]));
       }

       /**
        * @return  internal typeid
        */
       public XiTypeId getTypeId() {
        // This is static, so every instance returns the same id.
        return typeIdSecStoreElement;

       }

       /**
        * @return  <code>TypeInformation</code>.
        */
       public XiTypeInformation getTypeInformation() {
        // Returns the same instance on every call, so a change made through it is seen by every
        // later caller.
        return typeInfoSecStoreElement;

       }

       /**
        * Creates a sec store element for the given key.
        *
        * @param  anXiKey  anXiKey
        *
        * @return  SecStoreElement
        */
       public XiObject newInstance(final XiKey anXiKey) {
        // The key is wrapped as given. Its elements are read only when SecStoreElement's getters
        // run.
        return new SecStoreElement(anXiKey);
       }


}
