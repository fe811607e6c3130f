package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * TableAutoscroller<br>
 * <br>
 * Utility class to support autoscroll on any JTable instance.<br>
 * The class follows the dnd.Autoscroll javabean specification and has to be instantiated with a<br>
 * JTable object assigned.<br>
 * <br>
 * The setting of the scrolling zone around the JTable viewport can be set with the<br>
 * constructor.<br>
 * <br>
 * Autoscrolls are only performed if the JTable has the autoscrolls property set.<br>
 * 
 */
public class TableAutoscroller implements Autoscroll {

    /**
     * The margins are read only in getAutoscrollInsets(); autoscroll() reads the cached Insets
     * object instead.
     */
    protected int margin_top = 20, margin_left = 20, margin_bottom = 20, margin_right = 20;

    /**
     * This initializer runs before the margin constructor assigns its values, so these insets
     * always start at 20 whatever margins are passed in, until getAutoscrollInsets() recomputes
     * them.
     */
    protected Insets autoScrollInsets = new Insets(margin_top, margin_left, margin_bottom, margin_right);

    protected JTable table;


    /**
     * Constructor to instantiate a TableAutoscroller with a JTable instance.<br>
     * 
     * @param table JTable instance
     */
    public TableAutoscroller(JTable table) {
        super();
        this.table = table;
    }

    /**
     * Constructor to instantiate a TableAutoscroller with a JTable instance and<br>
     * margins around the visible JTable viewport.
     * 
     * @param table JTable instance
     * @param marginTop logical margin in points
     * @param marginLeft logical margin in points
     * @param marginBottom logical margin in points
     * @param marginRight logical margin in points
     */
    public TableAutoscroller(
        JTable table,
        int marginTop,
        int marginLeft,
        int marginBottom,
        int marginRight) {
        this(table);
        margin_top = marginTop;
        margin_left = marginLeft;
        margin_bottom = marginBottom;
        margin_right = marginRight;
    }

        /**
     * Returns the insets of the scroller. In this case the Insets define
     * extra point from where the scrolling will start.
     * These can be adjusted to the liking of the programmer although the
     * defaults are OK most of the time
     *
     * @return   the Insets of the JTable
     */
    public Insets getAutoscrollInsets() {
        // The insets are measured from the whole table's bounds, not the viewport. Example: table
        // height 1000, visible y=200, height 300 and margins of 20 give top=220 and
        // bottom=1000-200-300+20=520.
        Rectangle vr = table.getVisibleRect();
        Dimension size = table.getSize();
        autoScrollInsets.top    = vr.y + margin_top;
        autoScrollInsets.left   = vr.x + margin_left;
        autoScrollInsets.bottom = size.height - vr.y - vr.height + margin_bottom;
        autoScrollInsets.right  = size.width - vr.x - vr.width + margin_right;

        // The same Insets instance is mutated and returned on every call, so callers that keep it
        // see later recomputations.
        return autoScrollInsets;
    }

    /**
     * The only required method in the  <code>Autoscroll</code> interface starts
     * the scrolling process.
     * The scroll bars of the enclosing scroll pane are moved to scroll the JTable.
     *
     * @param cursorPos the location of the cursor when a scroll event was received
     */
    public void autoscroll(Point cursorPos) {
        // check if JTable instance allows scrolling?
        if (!table.getAutoscrolls()) {
            // Scrolling is skipped entirely when the table's autoscrolls property is false.
            return;
        }


        //
        // Get Parent (JScrollPane)
        //

        JScrollPane scroller =
            (JScrollPane) SwingUtilities.getAncestorOfClass(
                JScrollPane.class,
                table);

        // A table that is not inside a JScrollPane has no scroll bars to move, so nothing happens.
        if (scroller == null) {
            return;
        }

        //
        // Prepare the vertical or horizontal scroll
        //

        JScrollBar hBar = scroller.getHorizontalScrollBar();
        // The thresholds below compare against insets last stored by getAutoscrollInsets() or
        // setAutoScrollInsets(), which are table-relative; autoscroll() does not recompute them.
        JScrollBar vBar = scroller.getVerticalScrollBar();

        Rectangle vr = table.getVisibleRect();

        // Each call moves at most one unit increment per axis. Both edges of one axis may fire on
        // the same call if the insets overlap.
        if (cursorPos.y <= autoScrollInsets.top) {
            vBar.setValue(vBar.getValue() - vBar.getUnitIncrement(-1));
        }

        if (cursorPos.x <= autoScrollInsets.left) {
            hBar.setValue(hBar.getValue() - hBar.getUnitIncrement(-1));
        }

        if (cursorPos.y >= table.getHeight() - autoScrollInsets.bottom) {
            // JScrollBar.setValue clamps the value to its model range, so scrolling past either
            // end simply stops.
            vBar.setValue(vBar.getValue() + vBar.getUnitIncrement(1));
        }

        if (cursorPos.x >= table.getWidth() - autoScrollInsets.right) {
            hBar.setValue(hBar.getValue() + hBar.getUnitIncrement(1));
        }
    }

    /**
     * Returns the Insets of the autoscroller. In this case the Insets define
     * an extra area around the visible JTable (viewport) where the scrolling will start.<br>
     * 
     * @return Insets instance
     */
    public Insets getAutoScrollInsets() {
        return autoScrollInsets;
    }

    /**
     * Sets the margins of the autoscroller around the JTable viewport. In this case the Insets define
     * an extra area around the visible JTable (viewport) where the scrolling will start.<br>
     * 
     * @param autoScrollInsets insets setting
     */
    public void setAutoScrollInsets(Insets autoScrollInsets) {
        // The margin fields are left unchanged, so the next getAutoscrollInsets() call overwrites
        // these values inside the same object.
        this.autoScrollInsets = autoScrollInsets;
    }

    /**
     * Returns the reference of the JTable instance.<br>
     * 
     * @return JTable instance
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Sets the JTable instance which should be automatically scrolled.<br>
     * 
     * @param table JTable instance
     */
    public void setTable(JTable table) {
        this.table = table;
    }

}
