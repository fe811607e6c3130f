/*
 * Derives keys for inner objects from the keys of their root or outer objects, looking up type
 * information through the TypeService from TypeServiceProvider.
 */
package com.sap.aii.ib.bom.gen;

/**
 * The default calculation of keys for inner objects.
 * <br>
 */
public class DefaultInnerObjectKeyCalculation
    implements InnerObjectKeyCalculation {

    /**
     * @see InnerObjectKeyCalculation#getKeyOfRootObject(XiReference)
     */
    public XiKey getKeyOfRootObject (XiReference innerObjRef)
    {
        TypeService typeService = TypeServiceProvider.getTypeService();
        XiKey innerKey = innerObjRef.getKey();
        XiTypeInformation innerObjectTypeInfo = typeService.getTypeInformation( innerKey.getTypeId());
        XiTypeId rootType = innerObjectTypeInfo.getRootTypeId();
        XiTypeInformation rootInfo = typeService.getTypeInformation(rootType);
        String[] keyNames = rootInfo.getKeyAttributeIds();
        String[] keyValues = new String[keyNames.length];
        for( int i=0; i< keyNames.length; i++)
        {
           // Takes, for each root key attribute, the inner key element at that attribute's index
           // in the inner type; root keys [A,B] with inner indexes 2 and 0 give [inner[2],
           // inner[0]].
           keyValues[i] = innerKey.getKeyElement(innerObjectTypeInfo.getKeyElementIndex(keyNames[i]));
        }
        return XiKey.getInstance( rootType, keyValues);
    }


    /**
     * @see InnerObjectKeyCalculation#getNewInnerKey(XiKey, XiKey, XiKey)
     */
    public XiKey getNewInnerKey( XiKey originalOuter
                               , XiKey newOuter
                               , XiKey originalInnerKey) {
        String[] targetElements = originalInnerKey.getKeyElements();
        String[] outerElements = newOuter.getKeyElements();
        // Overwrites the leading elements with the new outer key and keeps the inner-only tail:
        // inner [o1,o2,x] and outer [n1,n2] give [n1,n2,x]; the outer key must not be longer than
        // the inner key.
        for (int j=0; j < outerElements.length; j++) {
            targetElements[j] = outerElements[j];
        }
        return XiKey.getInstance(originalInnerKey.getTypeId(), targetElements);
    }


}
