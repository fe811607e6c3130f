/*
 * Draws a sortable column's header cell as a button: the column title, an up or down arrow, and a
 * pressed look while the mouse is down on it. HeaderListener drives it by calling setPressedColumn
 * and setSelectedColumn on a press, then reading getState to choose the sort direction. State is
 * kept per view column index, and only one column at a time holds a state after setSelectedColumn.
 * A single instance serves every column, so each render call resets its text, font, icon and
 * pressed flags.
 */
package com.sap.aii.utilxi.swing.framework.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of sortable columns: a button showing the column title and an arrow for the
 * sort state of the column (0 not sorted, 1 ascending, 2 descending); the pressed column is drawn
 * pressed.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {
    private static final long serialVersionUID = 42L;

    public static final int NONE = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;

    /**
     * View column index to sort state. A column with no entry counts as NONE, so clearing the map
     * unsorts every column.
     */
    private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
    /**
     * View index of the column under a held mouse button; -1 means none is pressed.
     */
    private int pressedColumn = -1;

    public SortButtonRenderer() {
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setText(value == null ? "" : value.toString());
        // Uses the header's font so the button matches other header cells. Without a table or
        // header it falls back to the look and feel's header font.
        setFont(table != null && table.getTableHeader() != null ? table.getTableHeader().getFont() : UIManager.getFont("TableHeader.font"));
        int state = getState(column);
        setIcon(state == NONE ? null : new Arrow(state == ASCENDING));
        // Both pressed and armed must be set for the button model to paint the pushed look. Every
        // other column gets false here.
        getModel().setPressed(column == pressedColumn);
        getModel().setArmed(column == pressedColumn);
        return this;
    }

    public void setPressedColumn(int col) {
        pressedColumn = col;
    }

    /** The user chose the column: ascending first, then alternating; other columns lose their state. */
    public void setSelectedColumn(int col) {
        if (col < 0) {
            return;
        }
        // NONE or DESCENDING becomes ASCENDING, and ASCENDING becomes DESCENDING. So a first click
        // sorts up, and a second click on the same column sorts down.
        int next = getState(col) == ASCENDING ? DESCENDING : ASCENDING;
        // Clearing first drops the arrows of all other columns.
        states.clear();
        states.put(Integer.valueOf(col), Integer.valueOf(next));
    }

    public void setState(int col, int state) {
        states.put(Integer.valueOf(col), Integer.valueOf(state));
    }

    public int getState(int col) {
        Integer s = states.get(Integer.valueOf(col));
        return s == null ? NONE : s.intValue();
    }

    public void resetState() {
        states.clear();
    }

    /** A small triangle pointing up (ascending) or down. */
    private static final class Arrow implements Icon {
        private final boolean up;

        Arrow(boolean up) {
            this.up = up;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.GRAY);
            int[] xs = {x, x + 8, x + 4};
            // The triangle spans 8 pixels wide and 5 high (rows 1 to 6), inside the 9 by 7 icon.
            // Up puts the base at the bottom and the tip on top.
            int[] ys = up ? new int[] {y + 6, y + 6, y + 1} : new int[] {y + 1, y + 1, y + 6};
            g.fillPolygon(xs, ys, 3);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 7;
        }
    }
}
