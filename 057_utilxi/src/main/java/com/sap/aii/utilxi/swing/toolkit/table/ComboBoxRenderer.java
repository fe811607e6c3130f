package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ITextAndIcon;
import com.sap.aii.utilxi.swing.toolkit.IconAndTextListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

/**
 * Renderer that displays values in a corresponding combo box.
 *
 */
@SuppressWarnings("unchecked") // This was done to get rid of warning for combobox.
public class ComboBoxRenderer
        extends DefaultRenderer {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 42L;

    /**
     * The corresponding combo box used to represent cell values when not in edit mode.
     */
    private JComboBox comboBox = Guitilities.createComboBox();

    /**
     * If true, then show the combo box when the cell is not selected or has focus.
     */
    private boolean showComboBoxAlways = false;

    /**
     * Default constructor which assigns a renderer to the combo box.
     */
    public ComboBoxRenderer() {
        initialize(new IconAndTextListCellRenderer());
    }

    /**
     * Assigns the specified List cell renderer to the inner combo box.
     * @param listCellRenderer The combo box drawing element for the control.
     */
    public ComboBoxRenderer(ListCellRenderer listCellRenderer) {
        initialize(listCellRenderer);
    }

    /**
     * Constructs a combo box renderer and determines if the editing component
     * is shown even when the cell is not in edit mode.
     * @param showComboBoxAlways If true, then show the combo box when the cell is not selected or has focus.
     */
    public ComboBoxRenderer(boolean showComboBoxAlways) {
        this.showComboBoxAlways = showComboBoxAlways;
        initialize(new IconAndTextListCellRenderer());
    }

    /**
     * Initializes the combo box renderer with a List cell renderer.
     * @param listCellRenderer The combo box drawing element for the control.
     */
    private void initialize(ListCellRenderer listCellRenderer) {
        // Non-editable so the combo box draws the selected item through the list cell renderer
        // instead of a text field.
        comboBox.setEditable(false); // for rendering mode
        setOpaque(true);
        comboBox.setRenderer(listCellRenderer);
    }

    /**
     * Renders the corresponding cell of the table.
     * @param table The JTable that contains the cell in question.
     * @param value The data point for the cell to display.
     * @param isSelected True if the cell is selected.
     * @param hasFocus True if the cell has focus.
     * @param row The row index.
     * @param column The column index.
     * @return Component that can display the cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component rvalue = null;
        // This branch does not test isSelected first, so editable cells show the combo box whether
        // or not they are selected.
        if (showComboBoxAlways && table.isCellEditable(row, column)) {
            comboBox.setFont(table.getFont());
            // No border here, unlike the focused branch, so the combo box carries no focus
            // highlight.
            comboBox.setBorder(null); // null should result in the cell border if any
            comboBox.setForeground(UITableSettings.getEditableForeground());
            comboBox.setBackground(UITableSettings.getEditableBackground());
            // Only the current value is loaded as the single item, keeping rendering independent
            // of the full choice list.
            comboBox.removeAllItems();
            comboBox.addItem(value);
            comboBox.setSelectedItem(value);
            rvalue = comboBox;
        } else if (hasFocus && table.isCellEditable(row, column)) {
            comboBox.setFont(table.getFont());
            comboBox.setBorder(UITableSettings.getFocusCellHighlightBorder());
            comboBox.setForeground(UITableSettings.getFocusCellForeground());
            comboBox.setBackground(UITableSettings.getFocusCellBackground());
            comboBox.removeAllItems();
            comboBox.addItem(value);
            comboBox.setSelectedItem(value);
            // The comboBox editor component needs to be configured each time as well.
            comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
            rvalue = comboBox;
        } else { // use def table cell renderer
            // Methods below set the text and icon.
            JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);
            // This will not change the actual value just the icon that represents our combobox.
            if (value instanceof ITextAndIcon) {
                ITextAndIcon textAndIcon = (ITextAndIcon) value;
                // Icon-and-text values are drawn as icon only; the text from the superclass is
                // cleared.
                setIcon(textAndIcon.getIcon()); // Set the image/icon representing the selection.
                setText("");
            }

            rvalue = c;

        }

        // Use the selection colors unless the cell has focus.
        if (isSelected && !hasFocus) {
            rvalue.setForeground(UITableSettings.getSelectionForeground());
            rvalue.setBackground(UITableSettings.getSelectionBackground());
        }

        return rvalue;
    }

    /**
     * Returns the combo box used in creating the renderer.
     * @return The renderer used for the combo box column.
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Returns whether the combo box is shown in editable cells even when they do not have focus.
     * 
     * @return True if the component is always visible; false otherwise.
     */
    public boolean isShowComboBoxAlways() {
        return showComboBoxAlways;
    }

    /**
     * Sets whether the combo box is shown in editable cells even when they do not have focus.
     * 
     * @param showComboBoxAlways True if the component is always visible; false otherwise.
     */
    public void setShowComboBoxAlways(boolean showComboBoxAlways) {
        this.showComboBoxAlways = showComboBoxAlways;
    }

}
