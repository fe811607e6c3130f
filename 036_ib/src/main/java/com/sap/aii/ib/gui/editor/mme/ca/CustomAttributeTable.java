/*
 * Shows custom attributes in a two-column table whose name column is read-only and whose value
 * cells get an editor picked by the attribute's ID. initAttributes or resetModel fill the shared
 * model; initAttributes also sorts the rows and rebuilds the ID-to-editor map from the view's
 * metadata handler, which getCellEditor then reads. The editor-change listener is detached while
 * rows are replaced and is reattached only when the table is editable, and setEditable keeps it in
 * step. Tooltips, rendering and selection each handle rows with a definition apart from deleted,
 * unassigned or missing ones, and selection passes the chosen attribute IDs to the view's
 * hyperlink title component.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataView;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class CustomAttributeTable extends PolyTable {
    private static final long serialVersionUID = 1L;
    /**
     * Logs under the XiView class rather than this class.
     */
    private static final Logger log = Logger.getLogger(XiView.class);
    /**
     * Created once and installed by the constructor; some methods use this field and others cast
     * getModel(), which give the same object as long as setModel is not called again.
     */
    private final CustomAttributeTableModel tableModel = new CustomAttributeTableModel();

    /**
     * Keyed by attribute ID and replaced as a whole by configureCellEditors, so it stays empty
     * until initAttributes runs.
     */
    private Map<String, TableCellEditor> tableCellEditors = new HashMap<String, TableCellEditor>();

    /**
     * A single instance is kept so that each add and remove call acts on the same listener object.
     */
    private final transient TableCellEditorListener tabelCellEditorListener =
            new CaTableCellEditorListener();

    private CustomMetaDataView customMetadataView = null;

    /**
     * Both model columns have class String, so this renderer draws every cell.
     */
    public CustomAttributeTable(CustomMetaDataView metaDataView) {
        super();
        setModel(this.tableModel);
        this.setRowHeight(20);
        this.customMetadataView = metaDataView;
        this.setCellRenderer(String.class, new CATableCellRenderer());
    }

    /**
     * The coordinator gets the agents in list order (editing, rendering, modification tracking,
     * sorting) and becomes the table's top-level coordinator.
     */
    protected void createTableAgents() {
        DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
        ArrayList<ITableAgent> agents = new ArrayList<ITableAgent>();
        agents.add(new EditableTableModelAgent());// Allows the values to be editable.
        agents.add(new CellRendererAgent()); // Takes care of cell rendering
        agents.add(new ModificationsAgent());
        agents.add(new SortableTableModelAgent());
        coordAgent.setAgents(agents.toArray(new ITableAgent[agents.size()]));
        topLevelCoordinator = coordAgent;
    }

    @Override
    public String getToolTipText(MouseEvent me) {
        // Builds an HTML tooltip whose branches follow the same order as the model's name column:
        // defined attribute, then deleted, then unassigned (name known), else missing (only the ID
        // known).
        CaTableData caTableData =
                tableModel.getRow(rowAtPoint(me.getPoint()));
        String htmlOpenTag = "<html>";
        String htmlCloseTag = "</html>";
        String breakTag = "<br>";
        StringBuffer tooltip = new StringBuffer();
        tooltip.append(htmlOpenTag);
        if (caTableData.getCad() != null) {
            tooltip.append(RB_all.TABLE_HEADER_NAME_TITLE);
            tooltip.append(": ");
            tooltip.append(caTableData.getCad().getName());
            tooltip.append(breakTag);
            tooltip.append(RB_all.CAD_TYPE);
            tooltip.append(": ");
            tooltip.append(caTableData.getCad().getValueType());
        } else if (caTableData.isCADDeleted()) {
            tooltip.append(RB_all.TABLE_HEADER_NAME_TITLE);
            tooltip.append(": ");
            tooltip.append(caTableData.getCADName());
            tooltip.append(breakTag);
            tooltip.append(RB_all.CAD_TYPE);
            tooltip.append(": ");
            // Angle brackets are written as entities because the tooltip is HTML; for a deleted
            // attribute named A the second line reads the type label, then "<" plus the deleted
            // text plus ">".
            tooltip.append("&lt;" + RB_all.CAD_DELETED + "&gt;");
        } else if (caTableData.getCADName() != null) {
            tooltip.append(RB_all.TABLE_HEADER_NAME_TITLE);
            tooltip.append(": ");
            tooltip.append(caTableData.getCADName());
            tooltip.append(breakTag);
            tooltip.append(RB_all.CAD_TYPE);
            tooltip.append(": ");
            tooltip.append("&lt;" + RB_all.CAD_UNASSIGNED + "&gt;");
        } else {
            tooltip.append(RB_all.CAD_ID);
            tooltip.append(": ");
            tooltip.append(caTableData.getCADUniqueID());
            tooltip.append(breakTag);
            tooltip.append(RB_all.CAD_TYPE);
            tooltip.append(": ");
            tooltip.append("&lt;" + RB_all.CAD_MISSING + "&gt;");
        }
        tooltip.append(htmlCloseTag);
        return tooltip.toString();
    }

    /**
     * @return the associated cell editor for cell [row, col] based on the cad id.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // A row without a definition has no ID to look up, so it gets the default String editor.
        if (((CustomAttributeTableModel) getModel()).getRow(row).getCad() == null) {
            return getDefaultEditor(String.class);
        }
        String cadKey =
                ((CustomAttributeTableModel) getModel()).getRow(row).getCad()
                        .getID();
        return getCADCellEditor(cadKey);
    }

    /**
     * @param displayName id of the cad whose cell editor has to be assigned
     * @return the specific cell editor
     */
    private TableCellEditor getCADCellEditor(String displayName) {
        // An unknown ID, or an empty map before initAttributes, falls back to the default String
        // editor.
        if ((tableCellEditors.size() > 0) && (tableCellEditors.containsKey(displayName))) {
            return tableCellEditors.get(displayName);
        }
        return getDefaultEditor(String.class);
    }

    /**
     * Unlike initAttributes, this neither sorts the rows nor rebuilds the editor map, so editors
     * from the last initAttributes stay keyed by ID.
     */
    public void resetModel(List<CaTableData> properties) {
        // The listener comes off first so that clearing and refilling rows cannot trigger
        // editorDataChange, and any open edit is ended before its row disappears.
        removeTableCellEditorListener(this.tabelCellEditorListener);
        stopEditing();
        removeEditor();
        tableModel.removeAllRows();
        tableModel.addRows(properties);
        if (isEditable) {
            addTableCellEditorListener(this.tabelCellEditorListener);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The name column is never editable.
        if (columnIndex == 0) {
            return false;
        }
        CaTableData caTableData =
                ((CustomAttributeTableModel) getModel()).getRow(rowIndex);
        // A row without a definition stays read-only whatever the editable flag says.
        if (caTableData.getCad() == null) {
            return false;
        } 

        String cadKey = caTableData.getCad().getID();
        // A multi-valued attribute is read-only here, which fits the model's setValueAt ignoring
        // multi-valued rows; if the manager has no definition for the ID, only the table's
        // editable flag decides.
        IAttribute cad = ClientCADManager.getDefinition(cadKey);
        if (cad != null) {
            return isEditable() && !cad.isMultiValued();
        }

        return isEditable();
    }

    private class CATableCellRenderer extends DefaultTableCellRenderer {
        

    	private static final long serialVersionUID = 1L;

        public CATableCellRenderer() {
            super();
            this.setBackground(UITableSettings.getBackground());
            this.setForeground(UITableSettings.getForeground());
        }

        /** {@inheritDoc} */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component renderer =
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);
            CaTableData caTableData =
                    ((CustomAttributeTableModel) table.getModel()).getRow(row);

            // Order of checks: selection colours win, then the error foreground for rows without a
            // definition, then editable colours when isCellEditable allows it, else the plain
            // colours. Each branch sets both colours because the one renderer component is reused
            // for every cell.
            if (isSelected) {
                renderer.setBackground(UITableSettings.getSelectionBackground());
                renderer.setForeground(UITableSettings.getSelectionForeground());
            } else if (caTableData.getCad() == null) {
                renderer.setBackground(UITableSettings.getBackground());
                renderer.setForeground(UITableSettings.getErrorForeground());
            } else if (table.isCellEditable(row, column)) {
                renderer.setForeground(UITableSettings.getEditableForeground());
                renderer.setBackground(UITableSettings.getEditableBackground());
            } else {
                renderer.setForeground(UITableSettings.getForeground());
                renderer.setBackground(UITableSettings.getBackground());
            }

            return renderer;
        }

    }

    public void initAttributes(Map<String, CaTableData> attributes,
            Map<String, CaTableData> missingOrDeletedAttributes) {
        // The listener is detached during the refill and reattached at the end only if the table
        // is editable.
        removeTableCellEditorListener(this.tabelCellEditorListener);
        tableModel.removeAllRows();

        // Rows from both maps go into one list that is then sorted together in the default order
        // of the sortable columns, so map order does not decide the row order.
        for (Map.Entry<String, CaTableData> caDataEntry : attributes.entrySet()) {
            tableModel.addRow(caDataEntry.getValue());
        }
        for (Map.Entry<String, CaTableData> caDataEntry : missingOrDeletedAttributes.entrySet()) {
            tableModel.addRow(caDataEntry.getValue());
        }
        tableModel.sort(TableSortingSupport.getDefaultSortOrder(tableModel.getSortableColumns()));
        // Editors are built only from the defined attributes; missing or deleted rows have no
        // definition and use the default editor.
        configureCellEditors(attributes);

        if (isEditable) {
            addTableCellEditorListener(this.tabelCellEditorListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean isEditable) {
        super.setEditable(isEditable);

        // Ties the listener to the flag, so an edit event can only refresh cells while editing is
        // allowed.
        if (isEditable) {
            addTableCellEditorListener(this.tabelCellEditorListener);
        } else {
            removeTableCellEditorListener(this.tabelCellEditorListener);
        }
    }

    private void configureCellEditors(Map<String, CaTableData> attributes) {
        log.debug("Configure of cell editors based on CAD type begin");
        // Replaces the whole map, dropping editors built for the previous set of attributes.
        this.tableCellEditors =
                CATableCellEditor.getTableCellEditors(attributes,
                        this.customMetadataView.getCustomMetaDataHandler());
        log.debug("Configure of cell editors based on CAD type end");
    }

    private class CaTableCellEditorListener implements TableCellEditorListener {

        /** {@inheritDoc} */
        public void editorDataChange(TableCellEditorEvent e) {
            if (isEditable()) {
                // Refreshes only the edited cell, so its renderer colours and text are redrawn.
                tableModel.fireTableCellUpdated(e.getRow(), e.getColumn());
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

    	// Three cases: one selected row enables history and clear for its ID, several rows refresh
    	// the title and enable clear for all their IDs, and an empty selection only refreshes. For
    	// example, selecting two rows collects two IDs and sets no history.
    	super.valueChanged(e);
        // for the hyper link title
        if (getSelectedRowCount() == 1) {
            CaTableData caTableData =
                    ((CustomAttributeTableModel) getModel()).getRow(getSelectedRow());

            if (caTableData != null) {
                // A row without a definition is named by its stored unique ID instead.
                String cadGUID =
                        caTableData.getCad() == null ? caTableData.getCADUniqueID()
                                : caTableData.getCad().getID();

                customMetadataView.getHyperLinkTitleComponent().setHistoryEnabled(cadGUID);
                customMetadataView.getHyperLinkTitleComponent().setClearEnabled(
                        new String[] { cadGUID });
            }
        } else if (getSelectedRowCount() >= 1) {
            int[] selectedRows = getSelectedRows();
            List<String> cadIds = new ArrayList<String>();

            for (int i : selectedRows) {
                CaTableData caTableData =
                        ((CustomAttributeTableModel) getModel()).getRow(i);

                if (caTableData != null) {
                    String cadGUID =
                            caTableData.getCad() == null ? caTableData.getCADUniqueID()
                                    : caTableData.getCad().getID();
                    cadIds.add(cadGUID);
                }
            }

            customMetadataView.getHyperLinkTitleComponent().refresh();
            customMetadataView.getHyperLinkTitleComponent().setClearEnabled(
                    cadIds.toArray(new String[0]));
        } else {
            customMetadataView.getHyperLinkTitleComponent().refresh();
        }
    }
}
