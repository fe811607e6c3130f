/*
 * Exercises DefaultPolyTable over a three-column sortable string model together with its table
 * agents. Header clicks sort, CustomizeColumnsAgent hides a view column, ExportAgent copies to the
 * system clipboard, and PersonalizeTableAgent stores column settings in a shared TableResource and
 * applies them to a second table. The table helper gives each table a fixed size and lays it out,
 * so header rectangles exist for synthetic mouse clicks without showing a window. Further tests
 * cover cell editing, FilterSupport events, SortSpec.supplementSortSpecs, agent removal by class
 * and SubObjectTableModelAgent.isPartIntervalOf.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.swing.framework.personalization.TableResource;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ExportAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PersonalizeTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.ColumnConfiguration;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The poly table through its agents: sorting by the header, hiding and showing a column, editing a cell. */
class PolyTableAgentsTest {

    /** Rows of a name, a city and a note; every cell may be edited. */
    static class Model extends AbstractSortableObjectTableModel<String[]> {
        Model() {
            super(3);
            setColumnNames(new String[] {"Name", "City", "Note"});
            // The rows go in unsorted in both the name and the city column, so each sort test sees
            // the order change; Note starts empty in every row.
            addRow(new String[] {"Berta", "Oslo", ""});
            addRow(new String[] {"Anton", "Rome", ""});
            addRow(new String[] {"Carl", "Bonn", ""});
        }

        public String[] createRowObject() {
            return new String[3];
        }

        public Object getValueAt(int row, int column) {
            return getRow(row)[column];
        }

        /**
         * The update event is fired after the value is stored, so table listeners see the edit;
         * the editing test expects a modification event to follow.
         */
        public void setValueAt(Object value, int row, int column) {
            getRow(row)[column] = (String) value;
            fireTableCellUpdated(row, column);
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }
    }

    /**
     * Reads through the table, so values come in view order after sorting, and col is a view
     * column index after hiding.
     */
    private static List<Object> column(PolyTable t, int col) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < t.getRowCount(); row++) {
            values.add(t.getValueAt(row, col));
        }
        return values;
    }

    /**
     * Reads column 0 of any TableModel; it is used for the filtered model, which has only one
     * column.
     */
    private static List<Object> column(TableModel m) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < m.getRowCount(); row++) {
            values.add(m.getValueAt(row, 0));
        }
        return values;
    }

    private static void clickHeader(PolyTable t, int col) {
        JTableHeader h = t.getTableHeader();
        // Presses and releases 5 px inside the column's header rectangle with a click count of 1;
        // the rectangle is non-empty only because table() sized the header and laid it out.
        int x = h.getHeaderRect(col).x + 5;
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            h.dispatchEvent(new MouseEvent(h, id, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    private static DefaultPolyTable table(Model model) {
        // A 600 by 200 table with a 20 px high header gives every column a non-empty header
        // rectangle without any window.
        DefaultPolyTable t = new DefaultPolyTable(model);
        t.setSize(600, 200);
        t.getTableHeader().setSize(600, 20);
        t.doLayout();
        return t;
    }

    @Test
    void headerClickSortsAscendingThenDescending() {
        DefaultPolyTable t = table(new Model());
        // The first click on the name column sorts it ascending and the second click on the same
        // column reverses it; a click on the city column then sorts that column ascending.
        clickHeader(t, 0);
        assertEquals(List.of("Anton", "Berta", "Carl"), column(t, 0));
        clickHeader(t, 0);
        assertEquals(List.of("Carl", "Berta", "Anton"), column(t, 0));
        clickHeader(t, 1);
        assertEquals(List.of("Bonn", "Oslo", "Rome"), column(t, 1));
    }

    @Test
    void customizeColumnsAgentHidesAndShowsColumn() {
        DefaultPolyTable t = table(new Model());
        CustomizeColumnsAgent agent = new CustomizeColumnsAgent();
        t.addTableAgent(agent, true);
        // The map key 1 is the city column. With it hidden, the view has 3 - 1 = 2 columns and
        // Note moves to view column 1; an empty map brings all three columns back.
        agent.configureColumns(Collections.singletonMap(1, new ColumnConfiguration(true, false, false)));
        assertEquals(2, t.getColumnCount());
        assertEquals("Note", t.getColumnName(1));
        agent.configureColumns(Collections.<Integer, ColumnConfiguration>emptyMap());
        assertEquals(3, t.getColumnCount());
        assertEquals("City", t.getColumnName(1));
    }

    @Test
    void editedCellReachesModelAndIsReportedAsModification() {
        Model model = new Model();
        DefaultPolyTable t = table(model);
        List<ModificationEvent> events = new ArrayList<ModificationEvent>();
        t.addModificationListener(events::add);
        // Row 1, column 2 is the Note cell of the second row; the editor for it is expected to be
        // a JTextField.
        assertTrue(t.editCellAt(1, 2));
        Component editor = t.getEditorComponent();
        ((JTextField) editor).setText("met in June");
        // stopCellEditing pushes the text through Model.setValueAt, which is what the model check
        // below reads.
        assertTrue(t.getCellEditor().stopCellEditing());
        assertEquals("met in June", model.getValueAt(1, 2));
        assertTrue(!events.isEmpty());
    }

    @Test
    void filteredModelReportsInsertOnlyAfterFiltering() {
        DefaultTableModel orig = new DefaultTableModel(new Object[][] {{"Anton"}, {"Berta"}}, new Object[] {"Name"});
        FilterSupport filtered = new FilterSupport(orig);
        // The filter drops the row holding the first original name, so only the second original
        // row is visible at first.
        filtered.applyFilter((model, row) -> !"Anton".equals(model.getValueAt(row, 0)));
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        filtered.addTableModelListener(events::add);
        // An insert at index 0 of the original model must appear ahead of the surviving row in the
        // filtered view, and every event must name the filtered model as its source rather than
        // the original model.
        orig.insertRow(0, new Object[] {"Carl"});
        assertEquals(List.of("Carl", "Berta"), column(filtered));
        assertTrue(!events.isEmpty());
        for (TableModelEvent e : events) {
            assertEquals(filtered, e.getSource());
        }
    }

    @Test
    void supplementSortSpecsKeepsExistingColumnMissingFromDefaults() {
        // Existing spec column 2 stays first, and from the defaults only column 0 is expected to
        // be appended, giving length 2 rather than 3.
        SortSpec[] result = SortSpec.supplementSortSpecs(
                new SortSpec[] {new SortSpec(2)}, new SortSpec[] {new SortSpec(0), new SortSpec(1)});
        assertEquals(2, result.length);
        assertEquals(2, result[0].getColumn());
        assertEquals(0, result[1].getColumn());
    }

    @Test
    void removeTableAgentByClassRemovesAdjacentAgents() {
        DefaultCoordinatorAgent coordinator = new DefaultCoordinatorAgent();
        coordinator.addTableAgent(new CustomizeColumnsAgent(), false);
        coordinator.addTableAgent(new CustomizeColumnsAgent(), false);
        // Two agents of the same class sit next to each other, and both must be removed and
        // returned, leaving the coordinator with no agents.
        assertEquals(2, coordinator.removeTableAgent(CustomizeColumnsAgent.class).length);
        assertEquals(0, coordinator.getTableAgents().length);
    }

    @Test
    void exportAgentCopiesHiddenColumnInModelOrder() throws Exception {
        DefaultPolyTable t = table(new Model());
        CustomizeColumnsAgent hide = new CustomizeColumnsAgent();
        t.addTableAgent(hide, true);
        ExportAgent export = new ExportAgent();
        t.addTableAgent(export, true);
        // Column 1 is hidden only after both agents are in place, yet the expected text holds all
        // three columns in model order. It has a header line, tab-separated cells and a newline
        // after each row, and the rows stay in insertion order because nothing was sorted.
        hide.configureColumns(Collections.singletonMap(1, new ColumnConfiguration(true, false, false)));
        export.getActions()[0].actionPerformed(null);
        Object copied = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals("Name\tCity\tNote\nBerta\tOslo\t\nAnton\tRome\t\nCarl\tBonn\t\n", copied);
    }

    private static PersonalizeTableAgent personalizer(TableResource res) {
        // The anonymous subclass returns the given resource, so a storing table and a restoring
        // table share the settings kept under the key "agentsTest".
        return new PersonalizeTableAgent("agentsTest") {
            protected TableResource getResource() {
                return res;
            }
        };
    }

    @Test
    void personalizedSortBySecondColumnIsRestoredAlone() {
        TableResource res = new TableResource();
        DefaultPolyTable stored = table(new Model());
        ((ISortableTableModel) stored.getModel()).sort(new SortSpec[] {new SortSpec(1, true)});
        stored.addTableAgent(personalizer(res), true);
        DefaultPolyTable restored = table(new Model());
        restored.addTableAgent(personalizer(res), true);
        assertEquals(List.of("Bonn", "Oslo", "Rome"), column(restored, 1));
        SortSpec[] order = ((ISortableTableModel) restored.getModel()).getSortOrder();
        // Exactly one spec is expected: the restore must not add a spec for the name column next
        // to the one for the city column.
        assertEquals(1, order.length);
        assertEquals(1, order[0].getColumn());
    }

    @Test
    void sortBySecondColumnStoredByEarlierVersionIsRestored() {
        // Earlier versions stored an unsorted column with its own index as sortOrder, so
        // Name and City both claim slot 0 and slot 1 stays empty.
        TableResource res = new TableResource();
        String[] names = {"Name", "City", "Note"};
        int[] sortOrders = {0, 0, 2};
        TableResource.ColumnSetting[] cols = new TableResource.ColumnSetting[3];
        for (int i = 0; i < 3; i++) {
            // ColumnSetting is an inner class of TableResource, so each instance is created
            // through res. orderNumber i keeps the columns in model order, and every column gets
            // width 75.
            cols[i] = res.new ColumnSetting();
            cols[i].colName = names[i];
            cols[i].orderNumber = i;
            cols[i].width = 75;
            cols[i].sortOrder = sortOrders[i];
        }
        res.setColumnSetting("agentsTest", cols);
        DefaultPolyTable restored = table(new Model());
        restored.addTableAgent(personalizer(res), true);
        // Even with two columns claiming sort slot 0, the restored table must end up sorted by the
        // city column and report it as its first sort column.
        assertEquals(List.of("Bonn", "Oslo", "Rome"), column(restored, 1));
        assertEquals(1, ((ISortableTableModel) restored.getModel()).getSortOrder()[0].getColumn());
    }

    @Test
    void personalizationWithHiddenColumnIsRestored() {
        TableResource res = new TableResource();
        DefaultPolyTable stored = table(new Model());
        CustomizeColumnsAgent hide = new CustomizeColumnsAgent();
        stored.addTableAgent(hide, true);
        // With the city column hidden, view column 1 is Note, so the width of 123 set below
        // belongs to Note and must come back at view column 1 of a table that hides the city
        // column the same way.
        hide.configureColumns(Collections.singletonMap(1, new ColumnConfiguration(true, false, false)));
        clickHeader(stored, 0);
        // The width is set with setWidth, while the restore is checked through getPreferredWidth.
        stored.getColumnModel().getColumn(1).setWidth(123);
        stored.addTableAgent(personalizer(res), true);
        DefaultPolyTable restored = table(new Model());
        CustomizeColumnsAgent hide2 = new CustomizeColumnsAgent();
        restored.addTableAgent(hide2, true);
        hide2.configureColumns(Collections.singletonMap(1, new ColumnConfiguration(true, false, false)));
        restored.addTableAgent(personalizer(res), true);
        assertEquals(123, restored.getColumnModel().getColumn(1).getPreferredWidth());
    }

    @Test
    void personalizationStoredWithAllColumnsIsRestoredWithOneHidden() {
        TableResource res = new TableResource();
        DefaultPolyTable stored = table(new Model());
        clickHeader(stored, 0);
        // All three columns are visible here, so view column 2 is Note. The restored table hides
        // the city column, which puts Note at view column 1, so the width must follow the column
        // and not its view position.
        stored.getColumnModel().getColumn(2).setWidth(123);
        stored.addTableAgent(personalizer(res), true);
        DefaultPolyTable restored = table(new Model());
        CustomizeColumnsAgent hide = new CustomizeColumnsAgent();
        restored.addTableAgent(hide, true);
        hide.configureColumns(Collections.singletonMap(1, new ColumnConfiguration(true, false, false)));
        restored.addTableAgent(personalizer(res), true);
        assertEquals(123, restored.getColumnModel().getColumn(1).getPreferredWidth());
    }

    @Test
    void noSelectedColumnIsNoObjectSelection() {
        // Both calls pass an empty first array: an empty selection never counts as a part
        // interval, whether the second array is empty or holds {1, 2}.
        assertFalse(SubObjectTableModelAgent.isPartIntervalOf(new int[0], new int[0]));
        assertFalse(SubObjectTableModelAgent.isPartIntervalOf(new int[0], new int[] {1, 2}));
    }
}
