/*
 * Turns the tree model into a table model and builds two-column Property/Value models for the
 * detail view and for cell tool tips. propertyChange moves the listener to a new tree model and
 * rebuilds the table structure. getDetails reads the first selected row, getToolTip reads one cell
 * with its sub-cells and error message, and both expand a cell's reference into type, key element
 * and SWC rows through createReferenceEntries.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.guid.IGUID;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * Table model adapter for the XsdTreeTable. Provides the detail view and
 * tool tip table models for its cells.
 * <p>
 * 
 */
public class XsdTreeTableModelAdapter extends TreeTableModelAdapter {

    /**
     * serial uid
     */
    private static final long serialVersionUID = 42L;

    /**
     * rb key for xsdtreetable
     */
    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public XsdTreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        super(treeTableModel, tree);
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Other property names are ignored; on "model" the adapter leaves the old tree model,
        // listens to the new one and fires a structure change so the columns are rebuilt.
        if ("model".equals(e.getPropertyName())) {
            // remove old, add new
            Object oldValue = e.getOldValue();

            if (oldValue != null) {
                ((TreeModel) oldValue).removeTreeModelListener(this);
            }

            Object newValue = e.getNewValue();

            if (newValue != null) {
                ((TreeModel) newValue).addTreeModelListener(this);
            }

            fireTableStructureChanged();
        }

    }

    /**
     * Detail view is supported if there is at least one selected cell.
     * 
     * @param selectedCells
     * @return boolean
     */
    public boolean supportsDetail(TableSelection selectedCells) {

        int[] rows = selectedCells.getRows();

        // Only the selected rows count, so any non-empty row selection enables the detail view.
        return rows.length > 0;
    }

    /**
     * Creates the tree properties view table model.
     * 
     * @param selectedCells
     * @return TableModel
     */
    public TableModel getDetails(TableSelection selectedCells) {
        // Only rows[0] is shown; with no selected row the loop does not run and the model holds
        // only its header.
        int[] rows = selectedCells.getRows();

        // create header vector
        Vector columnNames = new Vector();
        columnNames.add("Property");
        columnNames.add("Value");

        // create detail model
        DetailViewTableModel detailModel = new DetailViewTableModel(columnNames);

        int colCount = getColumnCount();

        // begin with first row
        for (int i = 0; (i < colCount) && (rows.length > 0); i++) {

            Vector rowData = new Vector();

            Object val = getValueAt(rows[0], i);
            // Every cell is cast to XsTCell; a reference cell adds several rows, any other cell
            // adds one row with the column name and the cell object.
            XsTCell aCell = (XsTCell) val;
            String name = this.getColumnName(i);
            XiReference ref = aCell.getXiReference();

            if (ref != null) {
                createReferenceEntries(detailModel, ref);
            } else {
                rowData.add(name);
                rowData.add(val);

                detailModel.addRow(rowData);
            }
        }

        return detailModel;
    }

    /**
     * Creates the tool tip table model for a cell.
     * 
     * @param cell
     * @param selection
     * @param visibleColumns
     * @return TableModel
     */
    public TableModel getToolTip(TableCell cell, TableSelection selection, int[] visibleColumns) {

        // Rows come in a fixed order: the cell label with an empty value, then its reference or
        // its own display value, then each sub-cell with a non-empty value, then the error
        // message.
        int row = cell.getRow();
        int col = cell.getColumn();

        XsTCell aCell = (XsTCell) getValueAt(row, col);

        // create header vector
        Vector columnNames = new Vector();
        columnNames.add("Property");
        columnNames.add("Value");

        // create detail model
        DetailViewTableModel tooltipModel = new DetailViewTableModel(columnNames);
        Vector rowData = null;
        List cells = aCell.getCells();
        XsTCell[] subCells = (XsTCell[]) cells.toArray(new XsTCell[cells.size()]);
        boolean notEmpty = false;

        // the value itself
        rowData = new Vector();
        rowData.add(aCell.getLabel());
        rowData.add("");
        tooltipModel.addRow(rowData);

        // create entries for all xsTCells
        rowData = new Vector();

        XiReference ref = aCell.getXiReference();
        String name = aCell.getLabel();

        // A reference cell still lists its sub-cells below; its own display value is used only
        // when it has no reference and no sub-cells.
        if (ref != null) {
            createReferenceEntries(tooltipModel, ref);
            notEmpty = true;
        } else if (subCells.length == 0) {

            String val = aCell.getDisplayValue();

            if ((val != null) && (val.length() > 0)) {
                rowData = new Vector();
                rowData.add(name);
                rowData.add(val);

                tooltipModel.addRow(rowData);
                notEmpty = true;
            }

        }

        for (int i = 0; i < subCells.length; i++) {
            rowData = new Vector();
            name = subCells[i].getLabel();

            String val = subCells[i].getDisplayValue();

            if ((val != null) && (val.length() > 0)) {
                rowData.add(name);
                rowData.add(val);

                tooltipModel.addRow(rowData);
                notEmpty = true;

            }

        }

        // error message present ?
        Message errorMessage = aCell.getErrorMessage();

        if (errorMessage != null) {
            rowData = new Vector();

            // The default name from the resource bundle is replaced by the severity name of a
            // CheckMessage or the label of a MessageList's highest severity.
            name = BabelMessage.createString(RB_XSDTREETABLE + "ERROR_MESSAGE_NAME");

            if (errorMessage instanceof CheckMessage) {
                CheckMessage cmsg = (CheckMessage) errorMessage;

                name = cmsg.getSeverity().getName();
            } else if (errorMessage instanceof MessageList) {
                name = XsdEditorUtil.getLabelFor(((MessageList) errorMessage).getMaxSeverity());
            }

            String val = errorMessage.toString();

            rowData.add(name);
            rowData.add(val);

            tooltipModel.addRow(rowData);
            notEmpty = true;
        }

        // If only the label row was added, an empty model is returned instead; e.g. a cell without
        // reference, sub-cells, display value or error yields no rows.
        if (notEmpty) {
            return tooltipModel;
        }

        // return empty table model
        else {
            return new DetailViewTableModel(columnNames);
        }

    }

    /**
     * Adds rows describing a referenced object (type, key elements and
     * software component) to the given model.
     * 
     * @param model
     *            the model to add the rows to
     * @param ref
     *            the referenced object
     */
    private void createReferenceEntries(DetailViewTableModel model, XiReference ref) {

        XiKey xiKey = ref.getKey();
        VersionContext vc = ref.getContext();

        XiItemService itemService = XiItemServiceProvider.getXiItemService();

        // One XiItem is created for the single reference, and its type presentation set supplies
        // the icon and caption of the first row.
        XiItem[] xiItems = itemService.createXiItems(new XiReference[] { ref }, null);

        XiItem xiItem = xiItems[0];

        XiTypeInformation typeInfo = itemService.getXiTypeInformation(xiKey.getTypeId());
        PresentationSet typePSet = xiItem.getTypePresentationSet();
        typeInfo.getKeyAttributeIds();
        // The SWC row is captioned with the label of the workspace object type.
        String swcCaption = itemService.getXiTypeInformation(XiTypeId.WORKSPACE).getLabel()
                .toString();

        Vector rowData = new Vector();

        // type = object
        if (model.getRowCount() == 0) {
            rowData.add(typePSet.getIcon());
        } else {
            rowData.add(BabelMessage.createString(RB_XSDTREETABLE + "OBJECT_TYPE_NAME"));
        }

        rowData.add(typePSet.getCaption());

        model.addRow(rowData);

        // key elements
        for (int i = 0; i < xiKey.getNumberOfKeyElements(); i++) {
            BabelMessage label = typeInfo.getKeyElementLabel(i);

            rowData = new Vector();

            rowData.add(label.toString());
            rowData.add(xiKey.getKeyElement(i));

            model.addRow(rowData);

        }

        // (SWC)
        // name des swc
        if ((vc != null) && (vc instanceof SwcContext)) {
            rowData = new Vector();

            rowData.add(swcCaption);

            IGUID swcGuid = ref.getSwc();

            try {
                String swcName = SwcInformationProvider.getInstance().getDisplayName(swcGuid);

                rowData.add(swcName);

                model.addRow(rowData);

            } catch (Exception e) {
                com.sap.aii.utilxi.log.api.Logger.getLogger(this.getClass()).warning(
                        "Tooltip creation", e);
            }

        }

    }
}
