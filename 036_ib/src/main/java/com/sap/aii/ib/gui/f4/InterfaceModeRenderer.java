/*
 * Shows the IS_SYNCHRONOUS flag of an XiItem as a synchronous or asynchronous label.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public final class InterfaceModeRenderer implements AttributeRenderer {
    private final static String CAPTION = BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_MODE", new Object[0]);
    private final static String SYNCHRONOUS = BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_SYNCHRONOUS", new Object[0]);
    private final static String ASYNCHRONOUS = BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_ASYNCHRONOUS", new Object[0]);

    public String getCaption() {
        return CAPTION;
    }

    public Object getRenderingValue( Object attributeValue ) {
        // Starts from an empty string, so null or any non-Boolean value renders as empty text
        // instead of null.
        Object result = "";
        if (attributeValue instanceof Boolean) {
            Boolean mode = (Boolean) attributeValue;
            // TRUE gives the synchronous label and FALSE the asynchronous one.
            if (mode.booleanValue() == true) {
                result = SYNCHRONOUS;
            } else {
                result = ASYNCHRONOUS;
            }
        }
        return result;
    }

    public Object getAttributeValue( Object parentObject ) {
        // Returns whatever the attribute map holds, which may be null when the key is absent. The
        // parent must be an XiItem.
        return ((XiItem) parentObject).getAttributeMap().get("IS_SYNCHRONOUS");
    }
}
