package com.sap.aii.ib.bom.gen;

/**
 * Strategy for deriving inner object keys, for example when the owning object or software
 * component key changes.
 */
public interface InnerObjectKeyCalculation {

   /**
    * Calculates the new key of an inner object.
    * 
    * @precondition {@code currentobjectXiKey != null}
    * @precondition {@code objectXiKey != null}
    * @precondition {@code swcKey != null}
    * @postcondition {@code returnValue != null}
    */
   XiKey getNewInnerKey(XiKey currentobjectXiKey, XiKey objectXiKey, XiKey swcKey);

   /**
    * Returns the key of the outer object.
    * 
    * @precondition {@code objectLink != null}
    * @see IXiObject#isInnerObject()
    */
   XiKey getKeyOfRootObject(XiReference objectLink);

}
