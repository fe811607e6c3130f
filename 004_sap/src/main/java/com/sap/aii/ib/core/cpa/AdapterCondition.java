package com.sap.aii.ib.core.cpa;

import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.query.ElementaryQueryCondition;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * This class is an OO representation of an adapter query conditions (equivalent
 * to a where clause in a database query)
 */
public final class AdapterCondition extends ElementaryQueryCondition {

    private static final long serialVersionUID = -14145537667139418L;

    /**
     * Holds only the key-and-context part of the reference passed in, so two conditions built from
     * references differing in other details still compare equal.
     */
    private XiReference adapterMetaData;
    private AttributeKey attributeKey;
    private Object value;

    /**
     * Standard constructor
     * 
     * @param metadataRef
     *            the reference to the metadata the adapter must use
     * @param attributeKey
     *            the attribute key for the attribute on which the condition is
     *            formulated of <code>null</code> if there is condition on no
     *            attribute
     * @param value
     *            the attribute's value or <code>null</code> if there is
     *            condition on no attribute
     */
    public AdapterCondition(XiReference metadataRef, AttributeKey attributeKey,
            Object value) {
        // A null reference stays null; equals and hashCode both accept a null metadata reference.
        this.adapterMetaData = (metadataRef == null) ? null : metadataRef
                .getKeyAndContext();
        this.attributeKey = attributeKey;
        this.value = value;
    }

    /**
     * This method returns the name of the database column or columns equivalent
     * to this query condition. In general a condition will exactly correspond
     * to one database column. In case of the <code>AdapterCondition</code>
     * this is the <code>QA_LINK_TARGET_REFERENCE</code> column.
     * 
     * @return the names of the columns
     */
    public List<String> getKeys() {
        // Always this one column, whatever attribute key or value the condition carries.
        return Collections.singletonList("QA_LINK_TARGET_REFERENCE");
    }

    /**
     * This method returns the appropriate SQL operator for this condition. In
     * case of the <code>AdapterCondition</code> this will always be null
     * because the condition is checked on the <code>QA_LINK_TARGET_REFERENCE
     * </code>
     * column and thus always an equals.
     * 
     * @return always <code>null</code> due to the reason above.
     */
    public String getOperator() {
        // Null rather than an operator string, because the column check is always an equality.
        return null;
    }

    /**
     * Getter function for the adapter metadata reference
     * 
     * @return the reference
     */
    public XiReference getAdapterMetaData() {
        return adapterMetaData;
    }

    /**
     * Getter function for the attribute key
     * 
     * @return the key
     */
    public AttributeKey getAttributeKey() {
        return attributeKey;
    }

    /**
     * Getter function for the attribute's value
     * 
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    public String toString() {
        // Key and value are printed only when the key has a non-empty name; otherwise the value is
        // left out even if it is set.
        if (containsAttributeCondition()) {
            return "Adapter Condition: "
                    + AdapterUtils.toLogString(adapterMetaData) + " Condition "
                    + attributeKey.toString() + " " + value;
        } else {
            return "Adapter Condition: "
                    + AdapterUtils.toLogString(adapterMetaData);
        }
    }

    /**
     * This method returns <code>true</code> if the condition is also on an
     * attribute and <code>false</code> if the condition is only on a references
     * to the metadata object that must be used
     * 
     * @return true if an attribute condition is formulated
     */
    public boolean containsAttributeCondition() {
        // A key whose name is null or empty counts as no attribute condition, the same as a
        // missing key.
        if (attributeKey != null) {
            if (!StringUtil.isStringEmpty(attributeKey.getName())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Compares the metadata reference by key and context only, through the XiReference overload of
     * isEqual; key and value use plain equals.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof AdapterCondition) {
            AdapterCondition o = (AdapterCondition) other;
            return isEqual(adapterMetaData, o.adapterMetaData)
                    && isEqual(attributeKey, o.attributeKey)
                    && isEqual(value, o.value);
        } else {
            return false;
        }
    }
    
    /**
     * Two nulls are equal; a null never equals a non-null value.
     */
    private static boolean isEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    private static boolean isEqual(XiReference a, XiReference b) {
        // The static type of the argument chooses this overload, so a metadata reference must be
        // passed as XiReference to get key-and-context comparison.
        return a == b || a != null && a.equalsKeyAndContext(b);
    }
    
    /**
     * Each field is weighted by its own factor, with null counting as 0. For example hashes 1, 1,
     * 1 give 3 + 5 + 7 = 15.
     */
    public int hashCode() {
        int result = 0;
        result += 3 * (adapterMetaData != null ? adapterMetaData.hashCode() : 0);
        result += 5 * (attributeKey != null ? attributeKey.hashCode() : 0);
        result += 7 * (value != null ? value.hashCode() : 0); 
        return result;
    }
}
