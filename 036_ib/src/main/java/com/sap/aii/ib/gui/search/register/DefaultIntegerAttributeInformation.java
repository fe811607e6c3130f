/*
 * Handles integer attributes. It allows only comparison operators, without LIKE or NOT_LIKE, and
 * gives a numeric input field. Before handing the values to the inherited condition builder, it
 * converts the editor's text to Integer objects. isValidValue applies the same parse, so callers
 * can reject bad input before createQueryCondition, which does not catch parse errors.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.utilxi.swing.toolkit.IntegerField;

import java.util.Arrays;
import java.util.Collection;

/**
 *         <p>
 *         Attribute information for integer attributes. Values are converted
 *         to Integer before the query condition is created.
 */
public class DefaultIntegerAttributeInformation extends
        DefaultAttributeInformation
{
    private static final String[] integerCategory =
    { "EQ", "GE",
            "GT", "LE",
            "LT", "BETWEEN",
            "NOT_BETWEEN", "NOT_EQ" };

    private static final Collection queryOperators = Arrays
            .asList(integerCategory);

    public DefaultIntegerAttributeInformation(XiTypeId objectType,
            String attributeId)
    {
        super(objectType, attributeId);
    }

    public DefaultIntegerAttributeInformation(XiTypeId[] objectTypes,
            String attributeId)
    {
        super(objectTypes, attributeId);
    }

    public Collection getQueryOperators()
    {
        return queryOperators;
    }

    public AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        return new IntegerEditor();
    }

    public QueryCondition createQueryCondition(XiTypeId objectType,
            String attributeId, String operator, Object value1, Object value2)
    {
        Integer int2 = null;
        // value1 is required and its text is parsed, so "42" becomes 42, while "4.2" or "abc"
        // throws NumberFormatException to the caller.
        Integer int1 = Integer.valueOf(value1.toString());
        // value2 stays null for single-value operators and is converted only when given, as for
        // BETWEEN.
        if (value2 != null)
        {
            int2 = Integer.valueOf(value2.toString());
        }
        return super.createQueryCondition(objectType, attributeId, operator,
                int1, int2);
    }

    public boolean isValidValue(Object attributeValue)
    {
        try
        {
            // A value such as " 7", with a leading space, or "2147483648", beyond the int range,
            // makes this return false.
            Integer.parseInt(attributeValue.toString());
            return true;
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
    }

    /**
     * Integer input field used as attribute editor. Values that cannot be
     * parsed are shown as 0.
     */
    private static class IntegerEditor extends IntegerField implements
            AttributeEditor
    {
        IntegerEditor()
        {
            super(25);
        }

        /**
         * Returns the raw text rather than a number, which is why createQueryCondition converts
         * through toString.
         */
        public Object getAttributeValue()
        {
            return super.getText();
        }

        public void setAttributeValue(Object value)
        {
            String valString = value.toString();
            try
            {
                int valInt = Integer.parseInt(valString);
                setValue(valInt);
            }
            catch (NumberFormatException e)
            {
                // Input that cannot be parsed, such as "abc", is shown as 0 instead of failing.
                setValue(0);
            }
        }
    }
}
