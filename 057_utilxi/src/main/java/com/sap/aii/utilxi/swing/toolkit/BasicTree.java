/*
 * Adds three things to JTree: a focus border drawn around the lead selected row, selection of the
 * first row when focus arrives with nothing selected, and drag-and-drop autoscrolling. Every
 * constructor hands its argument to the matching JTree constructor and then calls init. The focus
 * listener repaints on each focus change so paintComponent can draw or drop the border. autoscroll
 * and getAutoscrollInsets both work from the parent's bounds and a 30-pixel margin.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A reasonable default JTree.
 */
public class BasicTree extends JTree implements Autoscroll
{
    /**
     * Shrinks the row bounds by one pixel per side before paintComponent applies its own extra
     * offsets.
     */
    private static final Insets FOCUS_INSETS = new Insets(1,1,1,1);

    /**
     * Distance in pixels from the parent's visible edges within which dragging scrolls the tree.
     */
    private static final int AUTOSCROLL_MARGIN = 30;

    /**
     * @see javax.swing.JTree#JTree()
     */
    public BasicTree() {
        super();
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(Object[])
     */
    public BasicTree(Object[] value) {
        super(value);
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(Vector)
     */
    public BasicTree(Vector value) {
        super(value);
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(Hashtable)
     */
    public BasicTree(Hashtable value) {
        super(value);
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(TreeNode)
     */
    public BasicTree(TreeNode root) {
        super(root);
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(TreeNode, boolean)
     */
    public BasicTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    /**
     * @see javax.swing.JTree#JTree(TreeModel)
     */
    public BasicTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    /**
     * Called last by every constructor, so the settings apply whatever model the tree was built
     * with.
     */
    private void init()
    {
        setAutoscrolls(true);

        // focus
        initFocussing();
    }

    /**
     * Makes the tree focusable and adds focus highlighting
     */
    private void initFocussing()
    {
        setRequestFocusEnabled(true);
        addFocusListener(getFocusListener());
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Rectangle r = null;

        TreePath selectionPath = getSelectionPath();
        // With no selection r stays null, so no border is drawn.
        if (selectionPath != null) {
            int row = getLeadSelectionRow();
            r = getRowBounds(row);
        }

        // The offsets widen and shift the border: row bounds (10, 40, 100, 18) give a border at
        // (8, 41, 103, 16).
        if ( r != null && hasFocus()  ) {
            Guitilities.drawFocusBorder(
                this,
                g,
                r.x + FOCUS_INSETS.left - 3,
                r.y + FOCUS_INSETS.top,
                r.width - FOCUS_INSETS.left - FOCUS_INSETS.right + 5,
                r.height - FOCUS_INSETS.top - FOCUS_INSETS.bottom);
        }
    }

    /**
     * on focus gained select the first node if no node is selected
     */
    protected FocusListener getFocusListener() {
        return new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Rows must exist, so an empty tree stays unselected; the repaint lets
                // paintComponent react to the new hasFocus state.
                if ( getSelectionCount() <= 0 && getRowCount() > 0) {
                    setSelectionRow(0);
                }
                repaint();
            }

            public void focusLost(FocusEvent e) {
                repaint();
            }

        };
    }

    /**
     * @see java.awt.dnd.Autoscroll#autoscroll(Point)
     */
    public void autoscroll(Point pt)
    {
        int nRow = getClosestRowForLocation(pt.x, pt.y);

        // A negative row means no row was found, so nothing scrolls.
        if (nRow < 0) {
            return;
        }

        Rectangle raOuter = getBounds();

        // The tree's y is its offset in the parent, negative once scrolled down, so tree y -200
        // and pt.y 215 give 15, inside the margin, and the row above is shown; the index is
        // clamped to 0 and getRowCount() - 1.
        nRow = (pt.y + raOuter.y <= AUTOSCROLL_MARGIN
                ? // Decrease row number if mouse inside
                  (nRow <= 0 ? 0 : nRow - 1) // the autoscroll margin
                : // Otherwise, increase row number for autoscroll
                  (nRow < getRowCount() - 1 ? nRow + 1 : nRow));

        scrollRowToVisible(nRow);
    }

    /**
     * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
     */
    public Insets getAutoscrollInsets()
    {
        Rectangle raOuter = getBounds();
        Rectangle raInner = getParent().getBounds();

        // With the tree at y -200 and height 1000, and the parent at y 0 and height 300, top is
        // 230 and bottom 530, marking the visible band 200..500 narrowed by the margin.
        return new Insets(
                raInner.y - raOuter.y + AUTOSCROLL_MARGIN,
                raInner.x - raOuter.x + AUTOSCROLL_MARGIN,
                raOuter.height - raInner.height - raInner.y
                + raOuter.y + AUTOSCROLL_MARGIN,
                raOuter.width - raInner.width - raInner.x
                + raOuter.x + AUTOSCROLL_MARGIN);
    }
}
