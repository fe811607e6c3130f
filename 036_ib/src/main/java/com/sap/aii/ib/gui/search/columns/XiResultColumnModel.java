/*
 * Describes the columns of a search result table for one object type. Column 0 is the object type,
 * then come the type's result attributes that are visible in the search help, and in a software
 * component version query context a final caption column. setXiTypeId builds this attribute list,
 * and the column count, names and required flags are all read from it by index. The class is also
 * the Comparator that orders the attribute columns, putting key elements first in search-help key
 * order and the rest by sort position. setQueryContext must be called before setXiTypeId, because
 * building the list reads the query context type.
 */
package com.sap.aii.ib.gui.search.columns;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel;
import com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnVisibilityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class XiResultColumnModel implements ColumnModel, ColumnVisibilityModel, Comparator {


    private XiTypeId typeId;
    private QueryContext queryContext;
    private XiTypeInformation typeInfo;
    /**
     * Attribute ids in column order; every column index taken by the other methods is an index
     * into this list.
     */
    private List attributes = new ArrayList();
    private boolean swcvContext;

    public void setXiTypeId(XiTypeId typeId) {
        this.typeId = typeId;
        // Clearing first lets the model switch to another type without keeping the old columns.
        attributes.clear();
        typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        SortedSet attributeSet = SearchUtil.getQueryResultAttributeInformationSet(typeId);
        for (Iterator i = attributeSet.iterator(); i.hasNext();) {
            XiAttributeInformation attributeInfo = (XiAttributeInformation) i.next();
            String attributeId = attributeInfo.getAttributeId();
            if (SearchHelpInformationProvider.isVisibleInSearchHelp(typeId, attributeId)) {
                attributes.add(attributeId);
            }
        }
        // Sorting runs before TYPEID is inserted, so compare never sees it and TYPEID ends up at
        // index 0.
        Collections.sort(attributes, this);
        attributes.add(0, "TYPEID");

        // 'S' marks a software component version query context
        swcvContext = queryContext.getQCType() == 'S';
        // CAPTION is appended after sorting, so it is the last column; getColumnName and
        // isColumnRequired find it by that position.
        if (swcvContext) {
            attributes.add("CAPTION");
        }

    }

    public XiTypeId getXiTypeId() {
        return typeId;
    }

    public int getColumnCount() {
        return attributes.size();
    }

    public List getAttributes() {
        return attributes;
    }

    public String getAttributeId(int columnIndex) {
        return (String) attributes.get(columnIndex);
    }

    /**
     * Column 0 and, in an SWCV context, the last column get fixed labels; every other column's
     * label comes from the search help information for its attribute.
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.SEARCH_OBJECT_LABEL");
        } else if ((swcvContext) && (columnIndex == getColumnCount() - 1)) {
            return BabelMessage.createString("com.sap.aii.ib.bom.swc.rb_labels.SWC");
        } else {
            String attributeId = (String) attributes.get(columnIndex);
            SearchHelpAttributeInformation info = SearchHelpInformationProvider.getAttributeInformation(typeId, attributeId);

            return info.getAttributeLabel(typeId, attributeId);
        }
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }

    public void setQueryContext(QueryContext context) {
        queryContext = context;
    }

    public int getColumnDefaultWidth(int colIndex) {
        return 0;
    }

    public int getColumnMaxWidth(int colIndex) {
        return 0;
    }

    public int getColumnMinWidth(int colIndex) {
        return 0;
    }

    public TableCellEditor getTableCellEditor(int colIndex) {
        return null;
    }

    public TableCellRenderer getTableCellRenderer(int colIndex) {
        return null;
    }

    public boolean isColumnAvailable(int colIndex) {
        return true;
    }

    /**
     * The checks run in order. Column 0 is required only for parent types, and in the REPOSITORY
     * application DISPLAY_NAME is required for the two MME types. The trailing CAPTION column is
     * required in an SWCV context, and any other column is required when the search help marks its
     * attribute obligatory.
     */
    public boolean isColumnRequired(int colIndex) {
        if (colIndex == 0) {
            return XiTypeCategory.MetaTypeToTypeMap.isParentType(typeId);
        } else if ("REPOSITORY".equals(ApplicationComponent.getApplicationId()) && ((XiTypeId.MME.equals(typeId)) || (XiTypeId.TYPE_MME_OBJECTS.equals(typeId)))) {
            String attributeId = (String) attributes.get(colIndex);
            if (attributeId.equals("DISPLAY_NAME")) {
                return true;
            }
        }

        if (colIndex == attributes.size() - 1 && swcvContext) {
            WorkspaceQueryContext ctx = (WorkspaceQueryContext) queryContext;
            return true;
        }

        if (colIndex == -1) {
            return false;
        } else {
            String attributeId = (String) attributes.get(colIndex);
            SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(typeId, attributeId);
            return attributeInfo.isObligatoryAttribute(typeId, attributeId);
        }
    }

    public boolean isVisibleByDefault(int colIndex) {
        return true;
    }

    /**
     * Key elements sort before non-key ones. Two keys are ordered by where their key element index
     * appears in getKeyOrder. With key order {2, 0, 1}, an attribute with index 0 sits at position
     * 1 and one with index 2 at position 0, so the result is 1 and the second attribute comes
     * first.
     */
    public int compare(Object o1, Object o2) {
        String attrib1 = (String) o1;
        String attrib2 = (String) o2;
        boolean key1 = SearchUtil.isKeyElement(typeId, attrib1);
        boolean key2 = SearchUtil.isKeyElement(typeId, attrib2);
        if (key1 && key2) {
            int[] keyOrder = SearchHelpInformationProvider.getKeyOrder(typeId);
            int index1;
            // If the type's own key element lookup throws BaseRuntimeException, the index is taken
            // from the classification type instead.
            try {
                index1 = typeInfo.getKeyElementIndex(attrib1);
            } catch (BaseRuntimeException e) {
                index1 = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.CLASSIFICATION).getKeyElementIndex(attrib1);
            }
            int index2;
            try {
                index2 = typeInfo.getKeyElementIndex(attrib2);
            } catch (BaseRuntimeException e) {
                index2 = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.CLASSIFICATION).getKeyElementIndex(attrib2);
            }
            return indexOfValue(keyOrder, index1) - indexOfValue(keyOrder, index2);
        } else if ((!key1) && (key2)) {
            return 1;
        } else if ((key1) && (!key2)) {
            return -1;
        } else {
            XiAttributeInformation attribInfo1 = SearchUtil.getAttributeInformation(typeId, attrib1);
            // For classifiable types, attribute information missing on the type itself is taken
            // from the classification type.
            if ((SearchUtil.isClassifiableObject(typeId)) && (attribInfo1 == null)) {
                attribInfo1 = SearchUtil.getAttributeInformation(XiTypeId.CLASSIFICATION, attrib1);
            }
            XiAttributeInformation attribInfo2 = SearchUtil.getAttributeInformation(typeId, attrib2);
            if ((SearchUtil.isClassifiableObject(typeId)) && (attribInfo2 == null)) {
                attribInfo2 = SearchUtil.getAttributeInformation(XiTypeId.CLASSIFICATION, attrib2);
            }
            // Non-key attributes compare by the difference of their sort positions: positions 5
            // and 3 give 2, so the attribute at position 3 comes first.
            return attribInfo1.getSortPosition() - attribInfo2.getSortPosition();
        }
    }


    /**
     * Returns the position of the first element equal to value; the loop stops one step past the
     * match and the decrement undoes that step. For {2, 0, 1} and value 0, result reaches 2 and 1
     * is returned.
     */
    private int indexOfValue(final int[] array, final int value) {
        int result = 0;
        int n = array.length;

        boolean found = false;
        while (result < n && !found) {
            found = array[result] == value;
            result++;
        }
        result--;

        return result;
    }

}
