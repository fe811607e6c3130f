/*
 * Renders the interface category attribute of an XiItem as a label.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public final class InterfaceCategoryRenderer extends XiItemAttributeRenderer {
    /**
     * Looked up once per renderer instance and shown whenever the value is the wildcard "*".
     */
    private final String ARBITRARY = BabelMessage.createString("com.sap.aii.ib.gui.cache.rb_cache.ARBITRARY", new Object[0]);

    public InterfaceCategoryRenderer() {
        // Passes the attribute key "CATEGORY" and the service-interface type information to the
        // parent renderer.
        super("CATEGORY", TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.SERVICE_INTERFACE));
    }

    /**
     * Overwritten to handle arbitrary CATEGORY (*)
     */
    public Object getRenderingValue( Object attributeValue ) {
        Object result = null;
        // The wildcard check comes first so "*" is not passed to getFromCode. A ready
        // InterfaceCategory is used directly, any other non-null value is treated as a category
        // code, and null yields null.
        if ("*".equals(attributeValue)) {
            result = ARBITRARY;
        } else if (attributeValue instanceof InterfaceCategory) {
            result = ((InterfaceCategory) attributeValue).getLabel();
        } else if (attributeValue != null) {
            result = (InterfaceCategory.getFromCode(attributeValue.toString())).getLabel();
        }
        return result;
    }

    /**
     * Implementation of get attribute value
     */
    public Object getAttributeValue( Object parentObject ) {
        // The parent must be an XiItem, or the cast throws ClassCastException.
        return ((XiItem) parentObject).getAttributeMap().get("CATEGORY");
    }
}
