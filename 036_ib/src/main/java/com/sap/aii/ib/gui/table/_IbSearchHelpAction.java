/*
 * A search-help (F4) action group for a reference table. It is enabled only when the table is
 * editable, exactly one row is selected and the selected cell holds an XiReference whose metadata
 * offers a search help. When run, it takes the group's default ValueListAction and matches its F4
 * name against the cell metadata's search help configurations. A matching F4Configuration opens a
 * provider search help, and its chosen reference is written back into the cell. A matching
 * ValueListAction is run directly.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtMTActionGroup;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class _IbSearchHelpAction extends PtMTActionGroup {
    private static final long serialVersionUID = 42L;
    protected static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
    /**
     * row and column start at -1 and change only through setRow and setColumn. actionPerformed
     * ignores them and reads its row and column from the current selection instead.
     */
    protected int row = -1;
    protected int column = -1;
    
    public _IbSearchHelpAction(ReferenceTableModelAgent owner) {
        super(BabelMessage.createString(RB + "T_CMD_SEARCHHELP", new Object[0]), ToolkitIcons.PERSONAL_HELP, true);
        setName(BabelMessage.createString(RB +  "T_CMD_SEARCHHELP", new Object[0]));
        setShortDescription(BabelMessage.createString(RB + "D_CMD_SEARCHHELP", new Object[0]));
        setIcon(ToolkitIcons.PERSONAL_HELP);
        setAccelerator(KeyStroke.getKeyStroke("F4"));
        // isEnabled is overridden below and works out its result from the table state, so this
        // stored flag is not what it returns.
        setEnabled(false);
        setOwner(owner);
    }
    
    public boolean isEnabled() {
        ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;
        int[] rowIndices = polyTable.getSelectedRows();
      	int[] colIndices = polyTable.getSelectedColumns();
        
        if (!polyTable.isEditable()) {
        	return false;
        }
        if (polyTable.getSelectedRowCount() != 1) {
            return false;
        }
        if (polyTable.getSelectedColumnCount() < 1) {
            return false;
        }
        if(!((ReferenceTableModelAgent) owner).isObjectSelection()){
            return false;
        }
        // colIndices[0] is a view index, so it is mapped to the model index first. This keeps the
        // right group when columns are reordered.
        ISubObjectGroup group = refModel.getSubObjectGroup(polyTable.getColumnModel().getColumn(colIndices[0]).getModelIndex());
        if(refModel.getSubObjectAt(rowIndices[0], group) == null){
            return false;
        }
        if(!(refModel.getSubObjectAt(rowIndices[0], group)
                instanceof XiReference)){
            return false;
        }
        
        //restrict object list action specifically:
        ITypedSubObjectTableModel.MetaData metaData = refModel.getMetaData(rowIndices[0], group);
		// Models may return null metadata; XiReferenceTableModelWithSwcContext does so for
		// references that are not repository types.
		if (metaData == null) {
			return false;
		}
        return metaData.hasSearchHelp();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Checking again guarantees one selected row and at least one column, so the reads of
        // rowIndices[0] and colIndices[0] below cannot fail on empty arrays.
        if (!isEnabled()) {
            return;
        }
        // Any running cell edit is ended before the cell value is looked up or replaced.
        polyTable.stopEditing();
        
        ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;
        int[] rowIndices = polyTable.getSelectedRows();
      	int[] colIndices = polyTable.getSelectedColumns();
  		int row = rowIndices[0];
  		int column = colIndices[0];
  		
  		int mi = polyTable.getColumnModel().getColumn(column).getModelIndex();
  		ISubObjectGroup group = refModel.getSubObjectGroup(mi);
  		ITypedSubObjectTableModel.MetaData grpMetaData = refModel.getMetaData(row, group);
        // Without a search help for this cell, the superclass's own action handling runs instead.
        if(grpMetaData == null || !grpMetaData.hasSearchHelp()){
            super.actionPerformed(e);
            return;
        }
        int i = getDefaultAction();
        int max = getActionCount();

        // A negative default index (no default) or one past the list end means there is nothing to
        // run.
        if ((i < 0) || (i >= max)) {
            return;
        }
        Action action = getAction(i);
        if(!action.isEnabled()){
            return;
        }
        
        ValueListAction vla = (ValueListAction) action;
        String f4Name = vla.getF4Name();

        Object[] f4cs = grpMetaData.getSearchHelpConfigurations();
        // Every configuration whose F4 name equals the default action's name is executed. Two
        // entries with the same name would therefore run two search helps one after another.
        for (int j = 0; j < f4cs.length; j++) {
            if (f4cs[j] instanceof F4Configuration) {
                F4Configuration f4c = (F4Configuration) f4cs[j];

                if (f4Name.equals(f4c.getF4Name())) {
                    executeF4Help(f4c, row, group);
                }
            } else if (f4cs[j] instanceof ValueListAction) {
                vla = (ValueListAction) f4cs[j];
                if (f4Name.equals(vla.getF4Name())) {
                    vla.actionPerformed(e);
                }
            }
        }
    }
    
    public void executeF4Help(F4Configuration f4c, int row, ISubObjectGroup group) {
        Cursor oldCursor = polyTable.getCursor();
        try {
            // The wait cursor stays while the search help runs; finally puts the previous cursor
            // back even when an exception occurs.
            polyTable.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(f4c.getF4Key());
            searchHelp.setSearchHelpSettings(f4c.getSearchHelpSettings());
            // The dialog is parented to the enclosing Frame. findFrame returns null when the table
            // is not inside a Frame.
            if (searchHelp.hasNoOwner()) {
                searchHelp.setOwner(findFrame());
            }
            Object result = searchHelp.getValue();
            if (result != null) {
                // The result is cast to XiItem and its link to XiReference. A failing cast is
                // caught below and leaves the cell unchanged.
                XiReference ref = (XiReference) ((XiItem) result).getLink();
                ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;
                refModel.setSubObjectAt(ref, row, group);
            }
        } catch (Exception x) {
            // Failures are only logged and printed, not rethrown, so the user sees no error and
            // the cell keeps its old value.
            Logger.getLogger(_IbSearchHelpAction.class.getName()).warning("showValueList", x);
            x.printStackTrace();
        } finally {
            polyTable.setCursor(oldCursor);
        }
    }
    
    public Frame findFrame() {
        Frame applFrame = null;
        Container c = SwingUtilities.getAncestorOfClass(Frame.class, polyTable);
        if (c instanceof Frame) {
            applFrame = (Frame) c;
        }
        return applFrame;
    }
    
    public void setRow(int row) {
        this.row = row;
    }
    
    public void setColumn(int column) {
        this.column = column;
    }
    
    public int getRow() {
        return row;
    }
    
    public int getColumn() {
        return column;
    }
    
    public void add(int i, Action action) {
        if (!(action instanceof ValueListAction)) {
            throw new IllegalArgumentException("parameter is not instance of ValueListAction");
        }
        _add(i, action);
    }
    
    @Override
    public void add(Action action) {
        if (!(action instanceof ValueListAction)) {
            throw new IllegalArgumentException("parameter is not instance of ValueListAction");
        }
        _add(action);
    }
    
    private void _add(int i, Action action) {
        if (aList == null) {
            aList = new ArrayList();
        }
        // Duplicates, judged by equals, are skipped without firing a change. For a new action, an
        // index outside 0..size makes ArrayList.add throw IndexOutOfBoundsException.
        if (!aList.contains(action)) {
            aList.add(i, action);
            firePropertyChange("List", null, null);
        }
    }
    
    private void _add(Action action) {
        if (aList == null) {
            aList = new ArrayList();
        }
        if (!aList.contains(action)) {
            aList.add(action);
            firePropertyChange("List", null, null);
        }
    }
}
