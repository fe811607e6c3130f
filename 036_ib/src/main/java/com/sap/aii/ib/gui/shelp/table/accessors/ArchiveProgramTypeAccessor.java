/*
 * Fills a search-help column that turns an archive program's type key element into a localized
 * label. The column caption comes from the type's attribute metadata.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ArchiveProgramTypeAccessor implements AttributeAccessor {
    private static final String RB = "com.sap.aii.ib.bom.mapping.rb_labels.";
    /**
     * Resolved once when the class loads and shared by all instances; both the caption and the
     * key-element index come from it.
     */
    private static final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ARCHIVE_PROGRAM);

    public String getColumnCaption(String attributeID) {
        return typeInfo.getAttributeInformation(attributeID).getLabel().toString();
    }

    public Object getAttributeValue(XiItem item, String attributeID) {
        // The attribute ID picks which key element to read, through the index that the type
        // information maps it to.
        String type = item.getLink().getKey().getKeyElement(typeInfo.getKeyElementIndex(attributeID));
        String value = "";
        
        if (type != null) {
            // Matching ignores case, so "XSL" and "xsl" both give the XSL label; null or any other
            // value leaves the empty string.
            if (type.equalsIgnoreCase("class")) {
                value = BabelMessage.createString(RB + "LABEL_JAVA_CLASS", new Object[0]);
            } else if (type.equalsIgnoreCase("xsl")) {
                value = BabelMessage.createString(RB + "LABEL_XSL", new Object[0]);
            }
        }

        return value;
    }

    public Class getColumnClass(String attributeID) {
        return String.class;
    }

}
