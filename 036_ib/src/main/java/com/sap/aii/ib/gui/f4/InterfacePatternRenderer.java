/*
 * Renders the interface pattern attribute (IFPATTERN) of an XiItem as a label, with a separate
 * label for the wildcard "*".
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class InterfacePatternRenderer extends XiItemAttributeRenderer {
    private final String ARBITRARY = BabelMessage.createString("com.sap.aii.ib.gui.cache.rb_cache.ARBITRARY", new Object[0]);

    public InterfacePatternRenderer() {
        // Uses the same service-interface type information as the category renderer, but with the
        // attribute key "IFPATTERN".
        super("IFPATTERN", TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.SERVICE_INTERFACE));
    }

    /**
     * Only delegates, so the caption comes from the parent renderer.
     */
    public String getCaption() {
        return super.getCaption();
    }

    /**
     * Overwritten to handle arbitrary IFPATTERN (*)
     */
    public Object getRenderingValue( Object attributeValue ) {
        Object result = null;
        // The checks run in order: the wildcard gives ARBITRARY, an InterfacePattern gives its
        // label, any other non-null value is resolved as a pattern code through getFromCode, and
        // null stays null.
        if ("*".equals(attributeValue)) {
            result = ARBITRARY;
        } else if (attributeValue instanceof InterfacePattern) {
            result = ((InterfacePattern) attributeValue).getLabel();
        } else if (attributeValue != null) {
            result = (InterfacePattern.getFromCode(attributeValue.toString())).getLabel();
        }

        return result;
    }

    /**
     * Implementation of get attribute value
     */
    public Object getAttributeValue( Object parentObject ) {
        return ((XiItem) parentObject).getAttributeMap().get("IFPATTERN");
    }
}
