/*
 * Table header whose UI paints grouped columns under a shared title row. Once any group is
 * registered the header doubles its height: group titles fill the top row over their columns,
 * grouped columns' own headers fill the bottom row, and ungrouped headers span both rows. Group
 * membership is looked up per column on every paint.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A table header that draws, above the headers of grouped columns, one header row with the
 * group's title spanning those columns.
 */
public class GroupableTableHeader extends JTableHeader {
    private static final long serialVersionUID = 42L;

    private final List<ColumnGroup> groups = new ArrayList<ColumnGroup>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        setUI(new GroupableTableHeaderUI());
        // The painter treats each run of adjacent columns in one group as a span, so column order
        // is kept fixed; a group whose columns are not adjacent gets its title painted once per
        // run.
        setReorderingAllowed(false);
    }

    public void updateUI() {
        // Installs the custom UI again, so a look-and-feel change does not replace it with the
        // standard header UI.
        setUI(new GroupableTableHeaderUI());
    }

    public void addColumnGroup(ColumnGroup group) {
        groups.add(group);
        resizeAndRepaint();
    }

    /** The group of the column, or null. */
    public ColumnGroup getColumnGroup(TableColumn column) {
        for (ColumnGroup g : groups) {
            if (g.contains(column)) {
                return g;
            }
        }
        return null;
    }

    class GroupableTableHeaderUI extends BasicTableHeaderUI {
        /**
         * Height of one header row: the tallest preferred height the default renderer gives for
         * any column's header value.
         */
        private int rowHeight() {
            TableCellRenderer r = header.getDefaultRenderer();
            int h = 0;
            for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
                TableColumn c = header.getColumnModel().getColumn(i);
                Component comp = r.getTableCellRendererComponent(header.getTable(), c.getHeaderValue(), false, false, -1, i);
                h = Math.max(h, comp.getPreferredSize().height);
            }
            return h;
        }

        public Dimension getPreferredSize(JComponent c) {
            int width = 0;
            for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
                width += header.getColumnModel().getColumn(i).getPreferredWidth();
            }
            int h = rowHeight();
            return new Dimension(width, groups.isEmpty() ? h : 2 * h);
        }

        public void paint(Graphics g, JComponent c) {
            TableColumnModel cm = header.getColumnModel();
            TableCellRenderer r = header.getDefaultRenderer();
            int h = rowHeight();
            int top = groups.isEmpty() ? 0 : h;
            int x = 0;
            ColumnGroup current = null;
            int groupX = 0;
            // Runs one step past the last column, where col is null and the step only paints the
            // group still open. With columns A, B, C, D of widths 50, 60, 70, 80, only B and C in
            // group G, and h 20: A fills (0,0,50,40), B (50,20,60,20), C (110,20,70,20); at D the
            // title G is painted over (50,0,130,20), and D fills (180,0,80,40).
            for (int i = 0; i <= cm.getColumnCount(); i++) {
                TableColumn col = i < cm.getColumnCount() ? cm.getColumn(i) : null;
                ColumnGroup grp = col == null ? null : getColumnGroup(col);
                if (current != null && grp != current) {
                    paintCell(g, r, current.getTitle(), -1, new Rectangle(groupX, 0, x - groupX, h));
                }
                if (grp != current) {
                    groupX = x;
                    current = grp;
                }
                if (col == null) {
                    break;
                }
                Rectangle cell = grp == null ? new Rectangle(x, 0, col.getWidth(), top + h) : new Rectangle(x, top, col.getWidth(), h);
                TableCellRenderer cr = col.getHeaderRenderer() != null ? col.getHeaderRenderer() : r;
                paintCell(g, cr, col.getHeaderValue(), i, cell);
                x += col.getWidth();
            }
        }

        private void paintCell(Graphics g, TableCellRenderer r, Object value, int column, Rectangle cell) {
            // Group titles pass column -1, clamped to 0 so the renderer always receives a valid
            // column index.
            Component comp = r.getTableCellRendererComponent(header.getTable(), value, false, false, -1, Math.max(column, 0));
            rendererPane.paintComponent(g, comp, header, cell.x, cell.y, cell.width, cell.height, true);
        }
    }
}
