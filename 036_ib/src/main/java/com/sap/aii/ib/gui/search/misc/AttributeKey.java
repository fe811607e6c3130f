/*
 * Pairs an attribute id with an optional object type for use as a lookup key, where a missing type
 * acts as a wildcard when keys are compared.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;

public class AttributeKey {
    public XiTypeId objectType;
    public String attributeId;

    public AttributeKey() {}

    public AttributeKey(XiTypeId objectType,String attributeId) {
        this.attributeId = attributeId;
        this.objectType = objectType;
    }

    public AttributeKey(String attributeId) {
        this.objectType = null;
        this.attributeId = attributeId;
    }

    public void setAttributeKey(XiTypeId objectType,String attributeId) {
        this.attributeId = attributeId;
        this.objectType = objectType;
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof AttributeKey) {
            AttributeKey attributeKey = (AttributeKey) obj;
            // With no type on either side only the ids are compared, so a key for "NAME" with no
            // type equals "NAME" under any type. The other key's attributeId must be non-null
            // here.
            if ( objectType == null || attributeKey.objectType == null )
            {
                return attributeKey.attributeId.equals(attributeId);
            }
            return (attributeKey.attributeId.equals(attributeId) && attributeKey.objectType.equals(objectType));
        }
        return false;
    }

    public int hashCode() {
        // Starts from the id's hash and, when a type is set, multiplies it by the type's hash.
        int hashcode = attributeId.hashCode();
        if (objectType != null)
          hashcode *= objectType.hashCode();
        return hashcode;
    }

}
