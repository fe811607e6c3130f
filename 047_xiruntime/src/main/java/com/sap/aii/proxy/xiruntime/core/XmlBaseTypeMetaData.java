package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Metadata of a generated type of the XML back end: lengths and decimals come from the XSDL
 * restrictions (facets) of the selected attribute or element, lists from its maxOccurs.
 */
class XmlBaseTypeMetaData extends BaseTypeMetaData implements Serializable {

    private static final long serialVersionUID = 3014102003L;

    XmlBaseTypeMetaData(BaseTypeDescriptor baseTypeDescriptor) {
        this.baseTypeDescriptor = baseTypeDescriptor;
    }

    /**
     * Selects attribute i as the cursor and returns this same object, like getElement.
     */
    public AttributeMetaData getAttribute(int i) {
        // Moving to another attribute drops the properties cached for the previous one. Selecting
        // the same index again keeps them.
        if (this.attributeIndex != i) {
            this.attributeProperties = null;
        }
        this.attributeIndex = i;
        return this;
    }

    /** The length facet, else maxLength, else totalDigits; null when the type has none. */
    public BigInteger getLength() {
        XsdlTypeRestrictions r = restrictions();
        if (r == null) {
            return null;
        }
        if (r.getLength() != null) {
            return r.getLength();
        }
        // With maxLength 10 and totalDigits 5 this returns 10. With only totalDigits 5 it returns
        // 5.
        return r.getMaxLength() != null ? r.getMaxLength() : r.getTotalDigits();
    }

    public BigInteger getDecimals() {
        XsdlTypeRestrictions r = restrictions();
        return r == null ? null : r.getFractionDigits();
    }

    /** An element that may occur more than once (maxOccurs above 1 or unbounded). */
    public boolean isList() {
        // Attributes are never lists, and nothing counts as a list when checkInstance fails.
        if (!checkInstance() || this.attributeIndex >= 0) {
            return false;
        }
        int max = this.elementProperties.getMaxOccurs();
        // A negative maxOccurs stands for unbounded.
        return max < 0 || max > 1;
    }

    private XsdlTypeRestrictions restrictions() {
        if (!checkInstance()) {
            return null;
        }
        // A non-negative attributeIndex means an attribute is selected; otherwise the element's
        // restrictions apply.
        return this.attributeIndex >= 0 ? this.attributeRestrictions : this.elementRestrictions;
    }
}
