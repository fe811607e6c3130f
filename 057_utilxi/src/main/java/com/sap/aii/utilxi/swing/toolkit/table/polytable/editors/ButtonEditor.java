package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * An editor that uses a JButton or any extension of {@link AbstractButton} to edit a cell. <br>
 * This class also provides a clickCount sensitive implementation of isCellEditable and is color
 * synchronized with the color settings of the table.
 */
public class ButtonEditor extends AbstractCellEditor implements TableCellEditor, TableModelListener,
        ActionListener, FocusListener, KeyEventPostProcessor {

    private static final long serialVersionUID = 42L;

    protected int clickCountToStart = 1;

    protected AbstractButton button;

    protected JPanel panel;

    protected int preferredWidth = -1;

    protected HashMap<Integer, Integer> widthMap = new HashMap<Integer, Integer>();

    protected boolean registered = false;

    protected boolean useModelValues = false;

    protected boolean fillEntireCell = false;

    private boolean justReceivedFocus;

    JTable table;

    /**
     * constructs a Button editor which does not use the model values to render the button.
     */
    public ButtonEditor() {
        createButton(null);
        initialize();
    }

    /**
     * constructs a Button editor with an icon.
     * 
     * @param icon
     *            to use in the button
     */
    public ButtonEditor(Icon icon) {
        createButton(null);
        button.setIcon(icon);
        initialize();
    }

    /**
     * constructs a Button editor with the given label.
     * 
     * @param text
     *            to be displayed inside the button
     */
    public ButtonEditor(String text) {
        createButton(text);
        initialize();
    }

    /**
     * constructs a ButtonEditor with given button.
     * 
     * @param button2
     *            to use for rendering
     */
    public ButtonEditor(AbstractButton button2) {
        button = button2;
        initialize();
    }

    /**
     * initializes the instance
     */
    protected void initialize() {
        panel = new ButtonPanel(button);
        panel.setLayout(new GridBagLayout());
        panel.add(button, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        button.addActionListener(this);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.addFocusListener(this);
        // The post processor is registered on the global focus manager only while the button has
        // the focus; see focusGained and focusLost.
    }

    /**
     * creates the internal button
     * 
     * @param text
     *            to set to the button
     */
    protected void createButton(String text) {
        button = Guitilities.createButton();
        button.setText(text);
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        this.table = table;
        if (useModelValues) {
            // The editor subscribes to the model only once, on the first edit, so that model
            // changes can invalidate the cached column widths.
            if (!registered) {
                table.getModel().addTableModelListener(this);
                registered = true;
            }
            // An Icon value leaves preferredWidth as it was, so the button keeps the width from
            // the last edit or from the width cache; before any width is known the button's own
            // preferred width is used.
            if (value instanceof Icon) {
                button.setIcon((Icon) value);
                if (preferredWidth < 0) {
                    preferredWidth = button.getPreferredSize().width;
                }
            } else {
                button.setText((value != null) ? value.toString() : null);
                Integer ci = new Integer(table.convertColumnIndexToModel(column));
                Object wobj = widthMap.get(ci);
                if (wobj == null) {
                    // The width is the widest String in the whole column plus 6 pixels of padding,
                    // but never less than the button's own preferred width; e.g. a widest text of
                    // 80 px gives 86 unless the button prefers more. It is computed once per
                    // column and cached until tableChanged drops it.
                    preferredWidth = this.calculateButtonWidth(table.getModel(), ci.intValue()) + 6;
                    preferredWidth = Math.max(button.getPreferredSize().width, preferredWidth);
                    widthMap.put(ci, new Integer(preferredWidth));
                }
            }
        } else {
            // Without model values the button's own preferred size is used on every edit and
            // nothing is cached.
            preferredWidth = button.getPreferredSize().width;
        }
        // The height is 4 pixels less than the row, so the button fits inside the cell; a row of
        // 20 gives a button 16 high.
        button.setPreferredSize(new Dimension(preferredWidth, table.getRowHeight(row) - 4));
        panel.setForeground(UITableSettings.getEditableForeground());
        panel.setBackground(UITableSettings.getEditableBackground());
        // With fillEntireCell the bare button stretches over the cell; otherwise the panel keeps
        // it at its preferred size, centered.
        return (this.fillEntireCell) ? button : panel;
    }

    /**
     * Specifies how many mouse clicks will be necessary to start editing
     * 
     * @param count
     */
    public void setClickCountToStart(int count) {
        this.clickCountToStart = count;
    }

    /**
     * gets the amount mouse clicks requested to start editing.
     * 
     * @return the amount of mouseclicks
     */
    public int getClickCountToStart() {
        return clickCountToStart;
    }

    /**
     * @see javax.swing.CellEditor
     */
    public Object getCellEditorValue() {
        // The value is always the button text, so with an icon button it may be null.
        return button.getText();
    }

    /**
     * implementing the CellEditor interface.
     * 
     * @param anEvent
     *            the event, usually a {@link MouseEvent}.
     * @return <b>false</b> for clickCount less than clickCountToStart
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            // Keyboard and programmatic starts are always allowed; only mouse clicks are counted
            // against clickCountToStart.
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /**
     * implementation of {@link ActionListener}; does nothing by default.
     * 
     * @param e
     *            ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * returns the first ancestor Frame of this cell.
     * 
     * @return the found Frame
     */
    public Frame findFrame() {
        Frame applFrame = null;
        // Returns null when no table has been edited yet or the table is not inside a Frame.
        Container c = SwingUtilities.getAncestorOfClass(Frame.class, table);
        if (c instanceof Frame) {
            applFrame = (Frame) c;
        }
        return applFrame;
    }

    /**
     * gets the useModelValues. <br/>
     * A <b>true</b> value indicates that the the button renderer will assume that the the model
     * values of the table will be used automatically to represent the button label.
     * 
     * @return the useModelValues
     */
    public boolean isUseModelValues() {
        return useModelValues;
    }

    /**
     * setsuseModelValues. <br/>
     * A <b>true</b> value indicates that the the button renderer will assume that the the model
     * values of the table will be used automatically to represent the button label.
     * 
     * @param b
     *            the useModelValues to set
     */
    public void setUseModelValues(boolean b) {
        this.useModelValues = b;
    }

    /**
     * returns the button.
     * 
     * @return the button
     */
    public AbstractButton getButton() {
        return button;
    }

    /**
     * returns fillEntireCell.
     * 
     * @return the fillEntireCell
     */
    public boolean isFillEntireCell() {
        return fillEntireCell;
    }

    /**
     * sets fillEntireCell.
     * 
     * @param fillEntireCell
     *            the fillEntireCell to set
     */
    public void setFillEntireCell(boolean fillEntireCell) {
        this.fillEntireCell = fillEntireCell;
    }

    /**
     * calculates max width of button text and rows.
     * 
     * @param model
     *            the model to read from
     * @param column
     *            the column to read from
     * @return the max calculated width
     */
    private int calculateButtonWidth(TableModel model, int column) {
        int rvalue = 0;

        // Only String values count toward the width; icons, nulls and other objects are skipped,
        // and an empty model yields 0.
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, column);
            if (value instanceof String) {
                String s = (String) value;
                FontMetrics metrics = button.getFontMetrics(button.getFont());
                int width = metrics.stringWidth(s);
                rvalue = Math.max(rvalue, width);
            }
        }

        return rvalue;
    }

    /**
     * removes the changed column (or all columns) from the width cache.
     */
    public void tableChanged(TableModelEvent e) {
        // An event for all columns clears the whole width cache; any other event removes just that
        // column's entry, so its width is recomputed on the next edit.
        int col = e.getColumn();
        if (col == TableModelEvent.ALL_COLUMNS) {
            widthMap.clear();
            return;
        }

        Integer ci = new Integer(col);
        widthMap.remove(ci);
    }

    /**
     * implementation of {@link FocusListener}
     * 
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
        // Only focus arriving directly from a JTable arms the space-key click; focus from any
        // other component leaves the flag unchanged.
        if ((e.getOppositeComponent() != null) && (e.getOppositeComponent() instanceof JTable)) {
            justReceivedFocus = true;
        }
    }

    /**
     * implementation of {@link FocusListener}
     * 
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this);
    }

    /**
     * implementation of {@link KeyEventPostProcessor}
     * 
     * @see java.awt.KeyEventPostProcessor#postProcessKeyEvent(java.awt.event.KeyEvent)
     */
    public boolean postProcessKeyEvent(KeyEvent e) {
        // The space key clicks the button only for the first key press after focus came over from
        // the table; the flag is then cleared, so later presses are handled by the button alone.
        if ((e.getKeyChar() == ' ') && (e.getSource() == button) && justReceivedFocus) {
            button.doClick();
            justReceivedFocus = false;
            return true;
        }
        return false;
    }

    /**
     * A local class used as panel for the button. It delegates focus handling to the button.
     * 
     */
    private class ButtonPanel extends JPanel {
        private static final long serialVersionUID = 42L;

        private AbstractButton theButton;

        /**
         * constructs a ButtonPanel for the given button
         * 
         * @param aButton
         *            is the button to operate on
         */
        public ButtonPanel(AbstractButton aButton) {
            super();
            theButton = aButton;
        }

        /**
         * @see javax.swing.JComponent#isFocusable()
         */
        @Override
        public boolean isFocusable() {
            // Focus calls on the panel are passed to the button, so the table's focus handling
            // reaches the button even when the panel is the editor component.
            return theButton.isFocusable();
        }

        /**
         * @see javax.swing.JComponent#setFocusable(boolean)
         */
        @Override
        public void setFocusable(boolean focusable) {
            theButton.setFocusable(focusable);
        }

        /**
         * @see javax.swing.JComponent#requestFocus()
         */
        @Override
        public void requestFocus() {
            theButton.requestFocus();
        }

        /**
         * grabs the focus to this button.
         */
        public void grapFocus() {
            theButton.grabFocus();
        }
    }
}
