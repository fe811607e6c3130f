/*
 * Turns a mapping category code taken from an XiItem into a translated label.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public final class MappingCategoryRenderer implements AttributeRenderer {
    private final static String RB = "com.sap.aii.ib.bom.mapping.rb_mapping.";
    private final String CAPTION = BabelMessage.createString("com.sap.aii.ib.bom.mapping.rb_labels.CATEGORY", new Object[0]);

    public MappingCategoryRenderer() {}

    public String getCaption() {
        return CAPTION;
    }

    public Object getRenderingValue( Object attributeValue ) {
        Object result = attributeValue;
        // Only strings are translated. For example, a value "ABC" builds the key
        // com.sap.aii.ib.bom.mapping.rb_mapping.LABEL_CATEGORY_ABC. Any other type is returned
        // unchanged.
        if (attributeValue instanceof String) {
            String msg = RB + "LABEL_CATEGORY_" + attributeValue;
            result = BabelMessage.createString(msg, new Object[0]);
        }
        return result;
    }

    public Object getAttributeValue( Object parentObject ) {
        return ((XiItem) parentObject).getAttributeMap().get("CATEGORY");
    }
}
