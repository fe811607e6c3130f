/*
 * Offers Boolean.TRUE then Boolean.FALSE, in that order, as the fixed combo box choices of a
 * boolean attribute.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *         <p>
 *         Default class for boolean attributes.
 */
public final class DefaultBooleanAttributeInformation extends
        FixedValueSetAttributeInformation
{
    /**
     * One list, filled once at class load, is handed to every instance and caller.
     */
    private static final List items;

    static
    {
        items = new ArrayList();
        items.add(Boolean.TRUE);
        items.add(Boolean.FALSE);
    }

    public DefaultBooleanAttributeInformation(XiTypeId objectType,
            String attributeId)
    {
        super(objectType, attributeId);
    }

    protected Collection getValues()
    {
        return items;
    }
}
