package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Rendering for Button cells in a JTable.
 * Note that this class does not include any active behavior -- it is just a renderer and button.
 *
 */
public class ButtonRenderer
        implements TableCellRenderer, TableModelListener {

    /**
     * Use the model value as the text of the button and don't force a fixed size.
     * Scan the table data and size the column accordingly (the default is to use
     * a fixed size and not scan).
     */
    protected boolean useModelValues = false;

    /**
     * If true, fill the entire cell area with the button. Defaults to false.
     */
    protected boolean fillEntireCell = false;

    /**
     * The button emulated.
     */
    protected AbstractButton button;

    /**
     * The foreground color of the button.
     */
    protected Color foreground;

    /**
     * The background color of the button.
     */
    protected Color background;

    /**
     * The button panel.
     */
    protected JPanel panel;

    /**
     * The default border when a cell does not have focus
     */
    protected static final Border noFocusBorder =
            new EmptyBorder(1, 1, 1, 1);

    /**
     * The preferred width of the button
     */
    protected int preferredWidth = -1;

    /**
     * Holds the preferred width for each column. When a table model updates the map is cleared
     * and the rows are scanned again.
     */
    protected HashMap<Integer,Integer> widthMap = new HashMap<Integer,Integer>();

    /**
     * True if the renderer has been registered as a table model listener
     */
    protected boolean registered = false;

    /**
     * Constructs a default empty renderer.
     */
    public ButtonRenderer() {
        // Fixed-width mode reads the button's own preferred width on each render, so the button
        // must exist before initialize().
        button = Guitilities.createButton();
        initialize();
    }

    /**
     * Constructs a Button renderer by creating an empty button and assigning
     * the icon to it.
     * @param icon The image to display in the button cell.
     */
    public ButtonRenderer(Icon icon) {
        this();
        button.setIcon(icon);
    }

    /**
     * Constructs a Button renderer by using an existing button component.
     * @param b The button to use as a renderer and holder.
     */
    public ButtonRenderer(AbstractButton b) {
        // The passed button is used as-is; its current colors become the stored defaults.
        button = b;
        initialize();
    }

    /**
     * Sets up the renderer by storing the background and foreground colors
     * of the button and placing the button in the panel.
     */
    protected void initialize() {
        foreground = button.getForeground();
        background = button.getBackground();
        panel = Guitilities.createPanel();
        panel.setLayout(new GridBagLayout());
        // CENTER with NONE fill keeps the button at its preferred size in the middle of the cell
        // unless fillEntireCell returns the bare button.
        panel.add(button, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Renders the buttons. Note that this doesn't attach any behaviors to the corresponding buttons,
     * just renders them.
     * @param table The table that contains the cells to render.
     * @param value The value of the cell to render.
     * @param isSelected True if the cell is selected.
     * @param hasFocus True if the cell has focus.
     * @param row The row index.
     * @param column The column index.
     * @return Component representing the cell.
     */
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (useModelValues) {
            // Registers once with the first table's model only; a renderer later shown in a
            // different model's table keeps listening to the first.
            if (!registered) {
                // Get notified when the table model changes so we can recompute the button widths
                table.getModel().addTableModelListener(this);
                registered = true;
            }
            // Icon values leave preferredWidth as computed for the previous cell, since no width
            // is cached for them.
            if (value instanceof Icon) {
                button.setIcon((Icon)value);
            } else {
                button.setText(value != null ? value.toString() : null);
                // See if we've calculated a width yet
                Integer ci = new Integer(table.convertColumnIndexToModel(column));
                Object wobj = widthMap.get(ci);
                // The cache is per column, filled on first render and cleared by tableChanged, so
                // a full row scan happens only after model changes.
                if (wobj == null) {
                    // No, so calculate it
                    preferredWidth = calculateButtonWidth(table.getModel(), ci.intValue()) + 6;
                    // Updated our cache
                    widthMap.put(ci, new Integer(preferredWidth));
                } else {
                    preferredWidth = ((Integer) wobj).intValue();
                }
            }
        } else {
            preferredWidth = button.getPreferredSize().width;
        }
        // Height is 4 pixels less than the row so the button does not touch the cell edges, for
        // example a 20-pixel row gives a 16-pixel button.
        button.setPreferredSize(new Dimension(preferredWidth, table.getRowHeight(row) - 4));

        // Override the enabled state
        button.setEnabled(table.isCellEditable(row, column));

        // Set the color
        if (isSelected) {
            panel.setForeground(UITableSettings.getSelectionForeground());
            panel.setBackground(UITableSettings.getSelectionBackground());
        } else if (!table.isCellEditable(row, column)) {
            panel.setForeground(UITableSettings.getForeground());
            panel.setBackground(UITableSettings.getBackground());
        } else {
            panel.setForeground(UITableSettings.getEditableForeground());
            panel.setBackground(UITableSettings.getEditableBackground());
        }

        // Focus colors override the selection and editable colors set above.
        if (hasFocus) {
            panel.setBorder(UITableSettings.getFocusCellHighlightBorder());

            if (table.isCellEditable(row, column)) {
                panel.setForeground(UITableSettings.getFocusCellForeground());
                panel.setBackground(UITableSettings.getFocusCellBackground());
            } else {
                panel.setForeground(UITableSettings.getForeground());
                panel.setBackground(UITableSettings.getBackground());
            }
        } else {
            panel.setBorder(noFocusBorder);
        }

        // When filling the cell the panel, with its border and colors, is skipped entirely.
        return fillEntireCell ? button : panel;
    }

    /**
     * Gets the button that is used to render the cells.
     * @return The rendered button.
     */
    public AbstractButton getButton() {
        return button;
    }

    /**
     * Returns true if the model value should be used for the button text
     * and to size the button.
     * @return True to use the model values.
     */
    public boolean isUseModelValues() {
        return useModelValues;
    }

    /**
     * Specifies whether the model value should be used to set the button text
     * and to size the button.
     * @param b True to use the model values.
     */
    public void setUseModelValues(boolean b) {
        useModelValues = b;
    }

    /**
     * True if the renderer should fill the entire cell area.
     * @return True if the button should fill the cell area.
     */
    public boolean isFillEntireCell() {
        return fillEntireCell;
    }

    /**
     * Fills the entire cell with buttons if true.
     * @param fillEntireCell True if the button should fill the cell area.
     */
    public void setFillEntireCell(boolean fillEntireCell) {
        this.fillEntireCell = fillEntireCell;
    }

    /**
     * Calculates the width of each button and returns the largest one that was found.
     * @param model The model that holds the values of the buttons.
     * @param column The column index.
     * @return The correct width of the button.
     */
    protected int calculateButtonWidth(TableModel model, int column) {
        int rvalue = 0; // Return width
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, column);
            if (value != null) {
                String s = value.toString();
                // Width is measured with the button's font, so changing the font invalidates
                // cached widths until the next model event.
                FontMetrics metrics = button.getFontMetrics(button.getFont());
                int width = metrics.stringWidth(s);
                rvalue = Math.max(rvalue, width);
            }
        }
        return rvalue;
    }

    /**
     * Clears the width map and tells the renderer to update the render width whenever
     * the table model is updated.
     * @param e The model event that is notifying us.
     */
    public void tableChanged(TableModelEvent e) {
        int col = e.getColumn();
        // Column -1 marks an event that may affect every column (TableModelEvent.ALL_COLUMNS), so
        // all cached widths are dropped.
        if (col >= 0) {
            Integer ci = new Integer(col);
            widthMap.remove(ci);
        } else {
            widthMap.clear();
        }
    }

}
