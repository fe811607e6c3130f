/*
 * Shows documentation-language values by the display text of the matching content language, and
 * returns the original value when no language matches.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.utilxi.core.strings.Language;

public class DocuLanguageRenderer implements AttributeRenderer {

    /**
     * Loaded once per class, so languages added later are not seen by the renderer.
     */
    private static final Language[] list = PropertyUtil.getContentLanguages();

    public String getCaption() {

        return RB_F4.DOCU_LANGUAGE.toString();
    }

    public Object getRenderingValue( Object attributeValue ) {

        for (int i = 0; i < list.length; i++) {
            // Matches by comparing string forms, so a value only needs the same toString as a
            // language, not the same type.
            if (attributeValue.toString().equals(list[i].toString()))
                return list[i].getDisplayText();
        }
        return attributeValue;
    }

    public Object getAttributeValue( Object parentObject ) {

        // Ignores the parent object and always returns the same constant.
        return "";
    }
}
