/*
 * A generic column accessor that resolves captions, column classes and values through search-help
 * and type metadata. The object type is set by the constructor or by setObjectType, and it drives
 * the caption and class lookups. Values are looked up for each item's own type instead. Three
 * root-related attribute IDs are answered directly from the item's link key or root type.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.guid.IGUID;

import java.sql.Timestamp;

public class DefaultAttributeAccessor implements AttributeAccessor {

    /**
     * Null after the no-argument constructor until setObjectType is called; captions and column
     * classes are resolved against it.
     */
    private XiTypeId typeId;
    private XiTypeInformation typeInfo;
    private SearchHelpAttributeInformation attributeInfo;


    public DefaultAttributeAccessor() {
        super();
    }

    public DefaultAttributeAccessor(XiTypeId id) {

        setObjectType(id);
    }

    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        // Uses the accessor's current type, so the same attribute ID can give a different caption
        // after setObjectType.
        SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(typeId, attributeID);
        return attributeInfo.getAttributeLabel(typeId, attributeID);
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {

        Class columnClass = null;
        XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(typeId, attributeID);
        // For classifiable types, an attribute the type itself does not know is looked up among
        // the classification attributes.
        if (SearchUtil.isClassifiableObject(typeId) && attributeInfo == null) {
            attributeInfo = SearchUtil.getAttributeInformation(XiTypeId.CLASSIFICATION, attributeID);
        }
        if (attributeInfo != null) {
            // For example, type id 2 gives Timestamp.class, while an id outside -1 to 5 leaves
            // columnClass null. An attribute found nowhere falls back to String.
            int attributeType = attributeInfo.getAttributeTypeId();
            // map the attribute type id to the class shown in the column
            switch (attributeType) {
                case -1:
                    columnClass = String.class;
                    break;
                case 0:
                    columnClass = String.class;
                    break;
                case 1:
                    columnClass = Integer.class;
                    break;
                case 2:
                    columnClass = Timestamp.class;
                    break;
                case 3:
                    columnClass = IGUID.class;
                    break;
                case 4:
                    columnClass = Boolean.class;
                    break;
                case 5:
                    columnClass = Enum.class;
                    break;
                default:
                    break;
            }
        } else {
            columnClass = String.class;
        }
        return columnClass;
    }


    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeId) {
        XiTypeId objectType = item.getTypeId();
        
        // These IDs are handled before the search-help lookup. RA_ROOT_TYPE builds an empty item
        // of the root type only to read that type's caption.
        if("RA_ROOT_TYPE".equals(attributeId)) {
            XiItem rootItem = XiItemServiceProvider.getXiItemService().createEmptyXiItem(TypeServiceProvider.getTypeService().getTypeInformation(item.getTypeId()).getRootTypeId());
            return rootItem.getTypePresentationSet().getCaption();
        } else if("RA_ROOT_NAME".equals(attributeId)) {
            return item.getLink().getKey().getName();
        } else if("RA_ROOT_NAMESPACE".equals(attributeId)) {
            return item.getLink().getKey().getNamespace();
        }

        // Looked up with the item's type rather than typeId, so each row's value follows that
        // row's actual type.
        SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);

        if (SearchUtil.isClassificationAttribute(objectType, attributeId)) {
            return attributeInfo.getAttributeValue(item, attributeId);
        }

        return attributeInfo.getAttributeValue(item, attributeId);
    }

    public void setObjectType(XiTypeId id) {
        // The id must not be null, because equals is called on it; the type information is fetched
        // again only when the type changes.
        if (!id.equals(this.typeId)) {
            this.typeId = id;
            this.typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        }
    }
}
