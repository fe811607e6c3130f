package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * <b>Title:</b> SingleListSelection
 * </p><p>
 * <b>Description:</b>
 * Displays a list of available items from which the user can choose one or more of them. 
 * Two variants are possible; see constructors. The second variant also allows you to display one string for internal identification and one for the selection list. 
 * After closing, the selected items can be queried via getSelectedItems().
 * </p>
 */
public class SingleListSelection extends JPanel implements MouseListener, ListSelectionListener
{
    // --------------------------------------------------------------------------------------------------------------------------
    // I n s t a n c e 
    // --------------------------------------------------------------------------------------------------------------------------

    private JDialog dialog;
    private JTable myTable;
    private Icon selectAll;
    private Icon deselectAll;
    private boolean disposeByDoubleClick = false;

    private boolean showCheckboxes = true;

    private boolean singleSelection = false;
    private boolean sort = true;

    private boolean modeMap = false;
    /**
     * Lookups back from displayed value to key compare by identity, see findKeyFromMap.
     */
    private Map valueMap; // key is internal string(identifier) and value the, externalized string

    // --------------------------------------------------------------------------------------------------------------------------
    // C o n s t r u c t o r
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * This creates a list of the given items.
     * The singleSelection parameter determines how many elements can be selected.
     * 
     * @param availableItems    The array that should be visible in the list
     * @param selectedItems     The array that should be marked as selected. 
     * @param showCheckboxes    Determines whether or not checkboxes should be displayed.
     * @param singleSelection  Specifies whether only one item can be selected or several
     * @param sort Should the entries be sorted alphabetically (or not)
     */
    public SingleListSelection(Object[] availableItems, Object[] selectedItems, boolean showCheckboxes, boolean singleSelection, boolean sort)
    {
        this.showCheckboxes = showCheckboxes;
        this.singleSelection = singleSelection;
        this.sort = sort;
        modeMap = false;

        selectAll = ToolkitIcons.SELECT_ALL;
        deselectAll = ToolkitIcons.DESELECT_ALL;

        // The table must exist before items are set, since both setters write into it.
        initView();

        setAvailableItems(availableItems);
        setSelectedItems(selectedItems);
    }

    /**
     * Using this variant, you can display one string for internal identification and another for the selection list.
     * The map contains the reference between the displayed name and the internal key of the entry.
     * The value contains the string displayed in the selection list and the key the string by which the
     * entry is internally identified later on.
     * The selectedItems passed here and the result of getSelectedItems are identifications, not the displayed strings.
     * 
     * @param availableItemMap  The set of available items as map of ids and names:<br>
     *                          key is internal id<br>
     *                          value the name which is shown to the user<br>
     * @param selectedItems     The array of keys that should be marked as selected. 
     * @param showCheckboxes    Determines whether or not checkboxes should be displayed.
     * @param singleSelection   Specifies whether only one item can be selected or several
     * @param sort Should the entries be sorted alphabetically (or not)                         
     */
    public SingleListSelection(Map availableItemMap, Object[] selectedItems, boolean showCheckboxes, boolean singleSelection, boolean sort)
    {
        this.showCheckboxes = showCheckboxes;
        this.singleSelection = singleSelection;
        this.sort = sort;
        modeMap = true;
        valueMap = availableItemMap;

        selectAll = ToolkitIcons.SELECT_ALL;
        deselectAll = ToolkitIcons.DESELECT_ALL;

        initView();
        // Only the displayed values go into the table; keys are recovered on reading.
        setAvailableItems(availableItemMap.values().toArray());
        if (selectedItems != null && selectedItems.length != 0)
        {
            Object[] values = new Object[selectedItems.length];
            for (int i = 0; i < values.length; i++)
            {
                // Keys absent from the map yield null, which then matches no row in the equals
                // checks, except a null first entry throws in single selection.
                values[i] = valueMap.get(selectedItems[i]);
            }
            setSelectedItems(values);
        }
        else
        {
            setSelectedItems(null);
        }
    }

    /**
     * Here, the view with icons and table is initialised.
     */
    private void initView()
    {
        myTable = new JTable();

        myTable.setTableHeader(null);
        myTable.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        myTable.setColumnSelectionAllowed(false);
        myTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
        {
            private JCheckBox myCheckBox = new JCheckBox();

            public java.awt.Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
            {
                if (value instanceof Boolean)
                {
                    myCheckBox.setSelected(((Boolean) value).booleanValue());
                    myCheckBox.setForeground(table.getForeground());
                    myCheckBox.setBackground(table.getBackground());
                    myCheckBox.setBorder(null);
                    return myCheckBox;
                }

                // With checkboxes the text column never shows the selection highlight; the
                // checkbox alone marks selection.
                return super.getTableCellRendererComponent(table, value, showCheckboxes ? false : isSelected, hasFocus, row, column);
            }
        });

        JCheckBox editCheckBox = new JCheckBox();
        editCheckBox.setSelected(false);
        editCheckBox.setForeground(myTable.getForeground());
        editCheckBox.setBackground(myTable.getBackground());
        editCheckBox.setBorder(null);

        myTable.setDefaultEditor(Object.class, new DefaultCellEditor(editCheckBox));

        myTable.setShowVerticalLines(false);

        //---------------------------------------------------------

        setLayout(new BorderLayout());
        setBorder(Guitilities.createEmptyBorder());

        add(new JScrollPane(myTable), BorderLayout.CENTER);

        // Select and deselect all buttons only make sense when several items may be chosen.
        if (!singleSelection)
        {
            JToolBar toolbar = new JToolBar();
            toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
            toolbar.setFloatable(false);

            AbstractAction selectAllAction = new AbstractAction(null, selectAll)
            {
                public void actionPerformed(ActionEvent e)
                {
                    selectAll();
                }
            };
            selectAllAction.putValue(Action.SHORT_DESCRIPTION, "Select all available items");

            AbstractAction deselectAllAction = new AbstractAction(null, deselectAll)
            {
                public void actionPerformed(ActionEvent e)
                {
                    deselectAll();
                }
            };
            deselectAllAction.putValue(Action.SHORT_DESCRIPTION, "Deselect all available items");

            toolbar.add(selectAllAction);
            toolbar.add(deselectAllAction);

            add(toolbar, BorderLayout.NORTH);
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // I n t e r f a c e s    L i s t S e l e c t i o n L i s t e n e r ,   M o u s e L i s t e n e r 
    // --------------------------------------------------------------------------------------------------------------------------

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            // Clicking a name in column 1 toggles that row's checkbox, then clears the selection
            // so the next click on the same row fires again.
            if (myTable.getSelectedColumn() == 1)
            {
                if (myTable.getSelectedRowCount() == 1)
                {
                    int row = myTable.getSelectedRow();
                    if (row >= 0)
                    {
                        boolean value = ((Boolean) myTable.getValueAt(row, 0)).booleanValue();
                        myTable.setValueAt(value ? Boolean.FALSE : Boolean.TRUE, row, 0);

                        myTable.getSelectionModel().clearSelection();
                    }
                }
            }
            else if (myTable.getSelectedColumn() == 0)
            {
                // Clicks on the checkbox column are handled by the cell editor; selection is just
                // cleared.
                myTable.getSelectionModel().clearSelection();
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {}

    public void mouseReleased(MouseEvent e)
    {}

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    public void mouseClicked(MouseEvent evt)
    {
        if (evt.getClickCount() == 2)
        {
            disposeByDoubleClick = true;
            // Double click closes the dialog and showOptionPane reports OK through
            // disposeByDoubleClick.
            dialog.dispose();
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // M e t h o d s 
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * If an array with selection values specified in the constructor is not passed initially or a new array is to be passed again, 
     * these new values can be set using this method. It always overwrites the previous array. 
     * The entries are displayed in alphabetical order or in the given order (depends on sort).
     * 
     * @param availableItems    The array that should be visible in the list
     */
    public void setAvailableItems(Object[] availableItems)
    {
        if (availableItems == null)
        {
            return;
        }

        if (sort)
        {
            // Sorts the caller's array in place; toString of a null item throws.
            Arrays.sort(availableItems, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return o1.toString().compareTo(o2.toString());
                }
            });
        }

        DefaultTableModel model = null;
        if (showCheckboxes)
        {
            model = new DefaultTableModel(availableItems.length, 2)
            {
                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    return columnIndex == 0;
                }

                // In single selection, checking one box first clears every other box so at most
                // one stays checked.
                public void setValueAt(Object obj, int row, int col)
                {
                    //Only one selected
                    if (singleSelection && col == 0 && obj instanceof Boolean &&
                        ((Boolean) obj).booleanValue())
                    {
                        for (int i = 0; i < super.getRowCount(); i++)
                        {
                            super.setValueAt(new Boolean(false), i, 0);
                        }
                    }
                    super.setValueAt(obj, row, col);
                }
            };

            for (int i = 0; i < availableItems.length; i++)
            {
                model.setValueAt(new Boolean(false), i, 0);
                model.setValueAt(availableItems[i], i, 1);
            }

            myTable.setModel(model);
            // Column 0 holds only a checkbox, so it is kept narrow.
            myTable.getColumnModel().getColumn(0).setMaxWidth(20);
        }
        else
        {
            model = new DefaultTableModel(availableItems.length, 1)
            {
                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    return false;
                }
            };

            for (int i = 0; i < availableItems.length; i++)
            {
                model.setValueAt(availableItems[i], i, 0);
            }
            myTable.setModel(model);
        }
    }

    /**
     * Sets the selected values.
     * 
     * Note: In the case of double occurrences in the selection list a double marking is possible.
     * @param selectedItems     The array that should be marked as selected. 
     */
    public void setSelectedItems(Object[] selectedItems)
    {
        if (selectedItems == null)
        {
            deselectAll();
            return;
        }

        boolean found = false;
        Object item = null;
        int size = myTable.getRowCount();
        if (showCheckboxes)
        {
            if (singleSelection)
            {
                for (int i = 0; i < size; i++)
                {
                    item = myTable.getValueAt(i, 1);

                    // Only the first entry counts in single selection; an empty array unchecks all
                    // rows.
                    myTable.setValueAt(new Boolean(selectedItems.length > 0 && selectedItems[0].equals(item)), i, 0);
                }
            }
            else
            {
                for (int i = 0; i < size; i++)
                {
                    found = false;
                    item = myTable.getValueAt(i, 1);
                    for (int j = 0; j < selectedItems.length; j++)
                    {
                        if (selectedItems[j] != null && selectedItems[j].equals(item))
                        {
                            found = true;
                            break;
                        }
                    }
                    myTable.setValueAt(new Boolean(found), i, 0);
                }
            }
        }
        else
        {
            myTable.clearSelection();

            if (singleSelection)
            {
                if (selectedItems.length > 0)
                {
                    item = selectedItems[0];
                    for (int i = 0; i < size; i++)
                    {
                        if (item.equals(myTable.getValueAt(i, 0)))
                        {
                            // No break here, so duplicates of the chosen value are all selected.
                            myTable.addRowSelectionInterval(i, i);
                        }
                    }
                }
            }
            else
            {
                for (int j = 0; j < selectedItems.length; j++)
                {
                    item = selectedItems[j];
                    for (int i = 0; i < size; i++)
                    {
                        if (item != null && item.equals(myTable.getValueAt(i, 0)))
                        {
                            myTable.addRowSelectionInterval(i, i);
                            // Only the first matching row is selected per item in multiple
                            // selection.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
    * Returns the selected entries. When constructed with a map, the keys of the selected entries are returned.
    * 
    * @return selected items
   */
    public Object[] getSelectedItems()
    {
        Object[] result;
        if (showCheckboxes)
        {
            ArrayList list = new ArrayList();
            int size = myTable.getRowCount();

            for (int i = 0; i < size; i++)
            {
                if (((Boolean) myTable.getValueAt(i, 0)).booleanValue())
                {
                    if (modeMap)
                    {
                        // Reverse lookup scans the whole map, so each selected row costs a pass
                        // over all entries.
                        list.add(findKeyFromMap(myTable.getValueAt(i, 1)));
                    }
                    else
                    {
                        list.add(myTable.getValueAt(i, 1));
                    }
                }
            }

            result = new Object[list.size()];
            list.toArray(result);
        }
        else
        {
            int[] selectedRows = myTable.getSelectedRows();
            // Non short-circuit & still works because getSelectedRows does not return null.
            if (selectedRows != null & selectedRows.length != 0)
            {
                result = new Object[selectedRows.length];

                for (int i = 0; i < selectedRows.length; i++)
                {
                    if (modeMap)
                    {

                        result[i] = findKeyFromMap(myTable.getValueAt(selectedRows[i], 0));
                    }
                    else
                    {
                        result[i] = myTable.getValueAt(selectedRows[i], 0);
                    }
                }
            }
            else
            {
                result = new Object[0];
            }
        }

        return result;
    }

    /**
     * Selects all elements not only all displayed.
     */
    public void selectAll()
    {
        if (showCheckboxes)
        {
            int size = myTable.getRowCount();
            for (int i = 0; i < size; i++)
            {
                myTable.setValueAt(new Boolean(true), i, 0);
            }
        }
        else
        {
            if (myTable.getRowCount() > 0)
            {
                myTable.setRowSelectionInterval(0, myTable.getRowCount() - 1);
            }
        }
    }

    /**
     * Deselects all elements.
     */
    public void deselectAll()
    {
        if (showCheckboxes)
        {
            int size = myTable.getRowCount();
            for (int i = 0; i < size; i++)
            {
                myTable.setValueAt(new Boolean(false), i, 0);
            }
        }
        else
        {
            myTable.clearSelection();
        }
    }

    /**
     * Only the method is overriden to set the font in the children components in addition
     * @see javax.swing.JComponent#setFont(java.awt.Font)
     */
    public void setFont(Font f)
    {
        if (myTable != null)
        {
            myTable.setFont(f);
        }
        super.setFont(f);
    }

    private Object findKeyFromMap(Object value)
    {
        if (valueMap == null || valueMap.size() == 0)
            return null;
        for (Iterator iter = valueMap.keySet().iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            // Identity compare relies on the table holding the very objects taken from
            // valueMap.values(); equal but distinct values would not match, and duplicate values
            // return whichever key comes first.
            if (value == valueMap.get(key))
            {
                return key;
            }
        }
        return null;
    }

    /**
     * @return The internal table.
     */
    public JTable getTable()
    {
        return myTable;
    }

    /**
     * Shows this selection in a modal option pane with OK and Cancel buttons.
     * @param  parent The parent component of the dialog
     * @return The chosen option.
     */
    public int showOptionPane(Component parent)
    {
        return showOptionPane(parent, null, null);
    }

    public int showOptionPane(Component parent, String title)
    {
        return showOptionPane(parent, title, null);
    }

    public int showOptionPane(Component parent, String title, String description)
    {
        disposeByDoubleClick = false;
        // Without checkboxes double click confirms; with checkboxes a click on a name toggles its
        // box. Repeated calls add the listener again.
        if (!showCheckboxes)
        {
            myTable.addMouseListener(this);
        }
        else
        {
            myTable.getSelectionModel().addListSelectionListener(this);
        }
        JOptionPane pane;

        if (description != null)
        {
            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new BorderLayout());
            panel.add(this, BorderLayout.CENTER);
            JTextArea area = Guitilities.createTextArea();
            area.setText(description);
            area.setLineWrap(true);
            area.setEditable(false);
            panel.add(area, BorderLayout.NORTH);

            pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
            dialog = pane.createDialog(parent, title);

            dialog.show();

            // A double-click dispose leaves the pane value unset, so the flag is checked before
            // it.
            if (disposeByDoubleClick)
            {
                return JOptionPane.OK_OPTION;
            }

            // Null means the dialog was closed without pressing a button.
            if (pane.getValue() == null)
            {
                return JOptionPane.CLOSED_OPTION;
            }

            return ((Integer) pane.getValue()).intValue();
        }

        pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
        dialog = pane.createDialog(parent, title);

        dialog.show();

        if (disposeByDoubleClick)
        {
            return JOptionPane.OK_OPTION;
        }

        Object result = pane.getValue();
        if (result == null)
        {
            return JOptionPane.CLOSED_OPTION;
        }

        return ((Integer) pane.getValue()).intValue();
    }
}
