package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.core.collections.IEnum;

import java.util.Collection;
import java.util.List;

/**
 *         <p>
 *         Class for an attribute with a fixed number of possible values.
 *         <p>
 *         The allowed values are read dynamically from the enum class of the
 *         attribute.
 */
public class DefaultFixedValueSetAttributeInformation extends
        FixedValueSetAttributeInformation
{
    private List values;

    /**
     * Reads the allowed values once, at construction, from the enum class that the type service
     * declares for this attribute. The attribute must exist on objectType and have an enum class.
     */
    DefaultFixedValueSetAttributeInformation(XiTypeId objectType,
            String attributeId)
    {
        super(objectType, attributeId);

        // Get options dynamically
        XiTypeInformation typeInfo = TypeServiceProvider.getTypeService()
                .getTypeInformation(objectType);
        XiAttributeInformation attributeInfo = typeInfo
                .getAttributeInformation(attributeId);
        Class enumClass = attributeInfo.getEnumClass();
        values = com.sap.aii.ib.core.util.Enum.getValues(enumClass);
    }

    /**
     * @see com.sap.aii.ib.gui.search.register.FixedValueSetAttributeInformation#getValues()
     */
    protected Collection getValues()
    {
        return values;
    }

    /**
     * Returns the label for a certain IEnum. If the value is not an IEnum, the
     * empty String is returned.
     * 
     * @param value
     *            the object for which the label is to be returned
     * @return the label for the object, possibly the empty String
     */
    public String getLabelForValue(Object value)
    {
        if (value instanceof IEnum)
        {
            IEnum enumval = (IEnum) value;
            // The label comes from the enum value itself, so no mapping table is kept here.
            return enumval.getLabel().toString();
        }

        return "";
    }
}
