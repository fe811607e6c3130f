/*
 * Provides an F4 value help for a cell of a PolyTable and writes the values picked in the search
 * help back into the table model. When an F4Configuration is set, executeF4Help ends cell editing,
 * reads the first selected row and column, and gets a search help from SearchHelpProvider by the
 * configured key. Picked references then go through the input box or straight into the model's
 * sub-object group for that column. setTable has to be called before executeF4Help, because it
 * reads the table. The action id and the action command both map onto the F4 name, and the toggle
 * setters throw.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpSettings;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.NotImplementedException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Frame;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class TableValueListAction extends ValueListAction implements ITableF4Action, ITableAction {

    private static final long    serialVersionUID = 42L;
    protected PolyTable          table;
    /**
     * This flags object is owned by the action: setConfigurationFlags copies flags into it instead
     * of replacing it.
     */
    protected TableActionFlags   actionFlags      = new TableActionFlags();

    /**
     * Creates a new instance of ValueListAction without input box.
     */
    public TableValueListAction() {
        super();
    }

    /**
     * Sets the correct type of search help which is specified by <code>F4Configuration<code> object.
     *
     * @param f4c the <code>F4Configuration<code> object
     */
    public TableValueListAction(F4Configuration f4c) {
        super(f4c);
    }

    /**
     * Creates a new instance of ValueListAction with input box.
     *
     * @param ibox F4 input box, where this action will be attached
     */
    public TableValueListAction(InputBox ibox, F4Configuration f4c) {
        super(ibox, f4c);
    }

    @Override
    public boolean isEnabled() {
        // Returns the inherited enabled field as it is, with no further checks.
        return enabled;
    }

    public final PolyTable getTable() {
        return table;
    }

    public final void setTable(PolyTable table) {
        this.table = table;
    }

    // --be careful with selected rows and column order 
    @Override
    public void executeF4Help() {
        if (f4Configuration != null) {
            // Only models that implement ITypedSubObjectTableModel are updated; for any other
            // model the method does nothing.
            TableModel tableModel = table.getModel();
            if (tableModel instanceof ITypedSubObjectTableModel) {
                ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;
                // Editing is stopped first, so a pending editor value is committed before the
                // selection is read and the cell is overwritten.
                table.stopEditing();
                int row = table.getSelectedRows()[0];
                // Both indexes come from the view; the column is turned into a model index later,
                // through the column model.
                int column = table.getSelectedColumns()[0];
                // --factory
                AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(f4Configuration.getF4Key());
                // --set
                SearchHelpSettings searchHelpSettings = f4Configuration.getSearchHelpSettings();
                searchHelp.setSearchHelpSettings(searchHelpSettings);
                // The search help dialog gets the nearest Frame above the table as its owner.
                searchHelp.setOwner((Frame) SwingUtilities.getAncestorOfClass(Frame.class, table));
                if (searchHelpSettings.isMultipleSelection()) {
                    List results = searchHelp.getValues();
                    if (results != null) {
                        int size = results.size();
                        XiReference[] refs = new XiReference[size];
                        // The view column is mapped to its model index, so the right sub-object
                        // group is found even when columns have been reordered.
                        ISubObjectGroup group = refModel.getSubObjectGroup(table.getColumnModel().getColumn(column).getModelIndex());
                        for (int i = 0; i < size; i++) {
                            // Each result is expected to be an XiItem whose link is an
                            // XiReference.
                            refs[i] = (XiReference) ((XiItem) results.get(i)).getLink();
                        }
                        // All picked references are written into the row in one call, as an array
                        // for that group.
                        refModel.setSubObjectAt(refs, row, group);
                    }
                } else {
                    Object result = searchHelp.getValue();
                    if (result != null) {
                        // With an input box, the value goes through the cell editor: the cell is
                        // opened for editing, the box gets the value, and stopping the edit
                        // commits it. Without a box, the item's link is written straight into the
                        // model.
                        if (ibox != null) {
                            table.editCellAt(row, column);
                            ibox.setValue(result);
                            table.stopEditing();
                        } else {
                            refModel.setSubObjectAt(((XiItem) result).getLink(), row, refModel.getSubObjectGroup(table.getColumnModel()
                                    .getColumn(column).getModelIndex()));
                        }
                    }
                }
            }
        } else {
            // With no F4Configuration, the inherited value help runs instead.
            super.executeF4Help();
        }
    }

    /**
     * The action id and the action command share the F4 name, so setting one changes the other.
     */
    public String getActionId() {
        return getF4Name();
    }

    public void setActionId(String actionId) {
        setF4Name(actionId);
    }

    public void setActionCommand(String c) {
        setF4Name(c);
    }

    public String getActionCommand() {
        return getF4Name();
    }

    public void setAccelerator(String s) {}

    public void setLongDescription(String description) {}

    public String getLongDescription() {
        return null;
    }

    public void setMnemonic(char m) {}

    public char getMnemonic() {
        // Returns the zero character.
        return (char) 0;
    }
    private ITableAgent      owner;

    public ITableAgent getOwner() {
        return owner;
    }

    public void setOwner(ITableAgent owner) {
        this.owner = owner;
    }

    public String getUsage() {
        return null;
    }

    public void setUsage(String usage) {

    }

    public void setTableModel(TableModel model) {

    }

    public TableActionFlags getConfigurationFlags() {
        return actionFlags;
    }

    public void setConfigurationFlags(TableActionFlags actionFlags) {
        // Flags are copied into the existing object, so a reference returned earlier by
        // getConfigurationFlags stays current.
        this.actionFlags.setFlags(actionFlags);
    }

    public void setToggleEnabled(boolean toggleEnabled) {
        // Toggling is not supported: the setters throw, and the getters always report false.
        throw new NotImplementedException();
    }

    public boolean isToggleEnabled() {
        return false;
    }

    public void setToggled(boolean toggled) {
        throw new NotImplementedException();
    }

    public boolean isToggled() {
        return false;
    }
}
