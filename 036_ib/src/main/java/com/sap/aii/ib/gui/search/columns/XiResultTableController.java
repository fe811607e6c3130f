/*
 * Decides which result-table columns are shown for the type held by an XiResultColumnModel, and
 * keeps that choice as an ordered list of attribute ids. The list starts from the model's required
 * columns plus any extra columns stored for the type in the personalization SearchResource.
 * setColumnLayout replaces it with the user's layout, writes the non-required ids back to
 * SearchResource and passes the ids to the table. getColumnLayout turns the id list back into
 * model column indices, and setQueryContext adds or removes the caption column when the query
 * context changes.
 */
package com.sap.aii.ib.gui.search.columns;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.gui.search.SearchResource;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.result.XiItemSelectPolyTable;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.table.columns.Column;
import com.sap.aii.utilxi.swing.toolkit.table.columns.TableController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;

public class XiResultTableController implements TableController {

    private XiResultColumnModel model;
    private XiItemSelectPolyTable table;
    /**
     * Ordered ids of the columns to display; an empty list means no layout exists yet, which
     * getColumnLayout and setQueryContext handle separately.
     */
    private ArrayList resultAttributes;
    /**
     * Non-required ids from the last setColumnLayout call, which are the ones stored in
     * SearchResource.
     */
    private ArrayList additional;

    public XiResultTableController(XiResultColumnModel model) {
        this.model = model;
        resultAttributes = new ArrayList();
        additional = new ArrayList();
    }

    /**
     * Any other JTable leaves the field unchanged, yet setColumnLayout calls into it, so an
     * XiItemSelectPolyTable must be set first.
     */
    public void setTable(final JTable table) {
        if (table instanceof XiItemSelectPolyTable) {
            this.table = (XiItemSelectPolyTable) table;
        }
    }

    public void setQueryContext(QueryContext context) {
        // With no layout yet there is nothing to adjust; the list is filled later from the model.
        if (resultAttributes.size() == 0) {
            return;
        }
        if (swcvRequired(context)) {
            if (!resultAttributes.contains("CAPTION")) {
                resultAttributes.add("CAPTION");
            }
        } else {
            if (resultAttributes.contains("CAPTION")) {
                resultAttributes.remove("CAPTION");
            }
        }
    }


    /**
     * Returns the required columns in model order and adds their ids to resultAttributes without
     * duplicates, so a later getColumnLayout reuses them.
     */
    public Column[] getDefaultColumnLayout() {
        List attributes = model.getAttributes();
        ArrayList columns = new ArrayList();
        for (int i = 0; i < attributes.size(); i++) {
            if (model.isColumnRequired(i)) {
                String attributeId = model.getAttributeId(i);
                if (!resultAttributes.contains(attributeId)) {
                    resultAttributes.add(attributeId);
                }
                Column column = new Column(model, i);
                columns.add(column);
            }
        }
        Column[] result = new Column[columns.size()];
        columns.toArray(result);
        return result;
    }

    public Column[] getColumnLayout() {
        if (resultAttributes.size() == 0) {
            return getDefaultColumnLayout();
        }
        List attributes = model.getAttributes();
        List columnList = new LinkedList();
        for (int i = 0; i < resultAttributes.size(); i++) {
            String attributeId = (String) resultAttributes.get(i);
            // Ids the model does not contain, such as CAPTION when the model is outside an SWCV
            // context, are left out of the layout but stay in resultAttributes.
            int colIndex = attributes.indexOf(attributeId);
            if (colIndex != -1) {
                columnList.add(new Column(model, colIndex));
            }
        }
        Column[] columns = new Column[columnList.size()];
        columnList.toArray(columns);
        return columns;
    }

    /**
     * Rebuilds the list from scratch, with required columns first in model order and then stored
     * extra columns in their stored order.
     */
    public void initResultAttributes() {
        List attributes = model.getAttributes();
        resultAttributes.clear();
        for (int i = 0, n = attributes.size(); i < n; i++) {
            String attributeId = (String) attributes.get(i);
            if (model.isColumnRequired(i)
                    ) {
                resultAttributes.add(attributeId);
            }
        }
        SearchResource resource = getSearchResource();
        if (resource != null) {
            List additionalAttributes = resource.getAdditionalAttributes(model.getXiTypeId());
            if (additionalAttributes != null && additionalAttributes.size() > 0) {
                //Only include additionalAttributes which exists in searchhelpinformation...
                for (int i = 0; i < additionalAttributes.size(); i++) {
                    String attributeId = (String) additionalAttributes.get(i);
                    // An id that is already in the list, for example a stored extra that has
                    // become a required column, is not added a second time.
                    if (SearchUtil.existsAttributeInformation(model.getXiTypeId(), attributeId)
                            && !resultAttributes.contains(attributeId)) {
                        resultAttributes.add(additionalAttributes.get(i));
                    }
                }
            }
        }
    }

    public String[] getResultAttributes() {
        String[] result = new String[resultAttributes.size()];
        resultAttributes.toArray(result);
        return result;
    }

    /**
     * The given column order becomes the result order, and each column's model index is mapped
     * back to its attribute id.
     */
    public void setColumnLayout(Column[] columns) {
        List attributes = model.getAttributes();
        resultAttributes.clear();
        additional.clear();
        for (int i = 0, n = columns.length; i < n; i++) {
            Column column = columns[i];
            int colIndex = column.getColumnId();
            String attributeId = (String) attributes.get(colIndex);
            resultAttributes.add(attributeId);
            if (!model.isColumnRequired(colIndex)) {
                additional.add(attributeId);
            }
        }
        SearchResource resource = getSearchResource();
        if (resource != null) {
            // A copy is stored because the additional list is cleared and refilled on the next
            // call.
            ArrayList additionalAttributesCopy = new ArrayList(additional);
            resource.setAdditionalAttributes(model.getXiTypeId(), additionalAttributesCopy);
        }
        table.setResultAttributes(getResultAttributes());
    }


    public void doSort(int columnId, int mode) {

    }

    private boolean isAttributeAvailable(String attributeId) {
        if ((attributeId.equals("TYPEID"))
                || (attributeId.equals("RA_SWC_CAPTION"))) {
            return true;
        } else {
            XiTypeId typeId = model.getXiTypeId();
            XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
            return typeInfo.existsAttributeInformation(attributeId);
        }
    }

    public boolean swcvRequired(QueryContext context) {

        if (context instanceof WorkspaceQueryContext) {
            WorkspaceQueryContext swcCtx = (WorkspaceQueryContext) context;
            // 'G' marks the global workspace list definition
            return (swcCtx.getWorkspaceListDefinition() != 'G');
        } else {
            return false;
        }
    }

    /**
     * The name matches SearchResource.getName; callers check the result for null before using it.
     */
    private SearchResource getSearchResource() {
        return (SearchResource) PersonalizationManager.getResource("SearchResource");
    }


}
