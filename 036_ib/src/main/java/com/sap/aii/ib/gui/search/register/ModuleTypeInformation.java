/*
 * Describes the module type attribute of channels and channel templates as a fixed set of three
 * codes, "C", "L" and "R". Each code is shown in the combo box through its own localized label. As
 * a fixed value set, it allows only EQ and NOT_EQ.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.cpa.generic.GenericConstants;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 *         <p>
 *         Class describing the type of the adapter module.
 */
public final class ModuleTypeInformation extends
        FixedValueSetAttributeInformation implements GenericConstants
{
    private static final String[] items =
    { "C", "L", "R" };

    /**
     * This fixed-size view keeps the order of items, so the combo box lists C, L, R.
     */
    private static final List itemList = Arrays.asList(items);

    private static final BabelMessage LABEL_MODULE_TYPE_DIRECT = new BabelMessage(
            "com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_DIRECT", new Object[]
            {});

    private static final BabelMessage LABEL_MODULE_TYPE_LOCAL = new BabelMessage(
            "com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_LOCAL", new Object[]
            {});

    private static final BabelMessage LABEL_MODULE_TYPE_REMOTE = new BabelMessage(
            "com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_REMOTE", new Object[]
            {});

    public ModuleTypeInformation()
    {
        super(new XiTypeId[]
        { XiTypeId.CHANNELTEMPLATE, XiTypeId.CHANNEL }, "MODULETYPE");
    }

    protected Collection getValues()
    {
        return itemList;
    }

    public String getLabelForValue(Object value)
    {
        if ("C".equals(value))
        {
            return LABEL_MODULE_TYPE_DIRECT.toString();
        }
        else if ("L".equals(value))
        {
            return LABEL_MODULE_TYPE_LOCAL.toString();
        }
        else if ("R".equals(value))
        {
            return LABEL_MODULE_TYPE_REMOTE.toString();
        }

        // Any other value is shown as its own text, and null as "null". In the combo box, null
        // never reaches this method, because the parent renderer shows it as an empty string.
        return value != null ? value.toString() : "null";
    }
}
