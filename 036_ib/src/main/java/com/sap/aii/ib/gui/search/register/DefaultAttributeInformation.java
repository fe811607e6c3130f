/*
 * Provides the fallback attribute description for plain text fields. It offers all ten comparison
 * operators and a generic text editor. It also publishes that operator list so that other
 * attribute kinds can reuse it.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.condition.DefaultAttributeEditor;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 *         <p>
 *         Default information for attributes. Prevents overloaded
 *         methods from having to be implemented everywhere. Sets the default
 *         query conditions that apply for small text fields.
 */
public class DefaultAttributeInformation extends
        SearchHelpAttributeInformation
{
    private static final String[] defaultCategory =
    { "LIKE", "EQ", "GE",
            "GT", "LE",
            "LT", "BETWEEN",
            "NOT_BETWEEN", "NOT_EQ",
            "NOT_LIKE" };

    /**
     * This is a fixed-size view over defaultCategory, in the same order, and every class that
     * reads it shares it. Adding or removing throws UnsupportedOperationException, and calling set
     * would change the array for all of them.
     */
    public static final List operatorList = Arrays.asList(defaultCategory);

    protected XiTypeId objectType;

    protected String attributeId;

    public DefaultAttributeInformation(XiTypeId objectType, String attributeId)
    {
        super(objectType, attributeId);
    }

    public DefaultAttributeInformation(XiTypeId[] objectTypes,
            String attributeId)
    {
        super(objectTypes, attributeId);
    }

    public Collection getQueryOperators()
    {
        return operatorList;
    }

    public AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        return new DefaultAttributeEditor();
    }
}
