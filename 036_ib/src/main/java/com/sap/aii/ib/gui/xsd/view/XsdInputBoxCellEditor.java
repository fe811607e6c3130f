/*
 * Edits an XsTCell in an input box with a text field and an F4 button. The button's menu offers
 * allowed values and a search help with namespace actions when the cell has them, followed by an
 * input dialog and a delete action. getTableCellEditorComponent rebuilds that menu, the field
 * length and the shown text for every cell, and getCellEditorValue copies typed text back into the
 * cell. The box reports value changes through propertyChange, which turns them into table cell
 * editor events for its listeners, except while the box is being set up for a new cell.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.gui.shelp.F4TriggerButton;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractCellEditor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/** INTERNAL USAGE ONLY - USE XsdGenericCellEditor INSTEAD
 *
 */
public class XsdInputBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ITableCellEditor, PropertyChangeListener
{
    protected TableCellEditorEventSupport evtSupport    = new TableCellEditorEventSupport();
    protected boolean                     shouldFireEvent = true;
    
    protected JTable                      table;
    protected int                         row;
    protected int                         column;
    protected XsdTreeTableAgent           agent;
    
    protected SearchHelpAction  shAction;
    protected XsdEditorInputBox ibox;

    // CONSTRUCTOR 

    public XsdInputBoxCellEditor(XsdTreeTableAgent agent)
    {
        this.agent = agent;
        // Reuses the search help action the agent keeps under this class, and builds a new one
        // only when the agent has none.
        this.shAction = (SearchHelpAction) agent.getAction(SearchHelpAction.class);
        if(shAction == null)
        {
            shAction = new SearchHelpAction(agent);
        }
        this.ibox = new XsdEditorInputBox(shAction);
        // Only the box's "value" property is observed; propertyChange turns each change into an
        // editor event.
        ibox.addPropertyChangeListener("value",this);
        ibox.setSearchHelpButtonPermanent(true);
        F4TriggerButton trigger = (F4TriggerButton) ibox.getTriggerComponent();
        MTActionGroup agrp = (MTActionGroup) trigger.getAction();
        InputDialogAction ida = new InputDialogAction(null);
        // Gives the trigger button's action group the icon of the input dialog action, which is
        // built here only to read that icon.
        agrp.putValue(Action.SMALL_ICON,ida.getIcon());
        
        editorComponent = ibox;
    }

    // TABLECELLEDITOR INTERFACE

    public Object getCellEditorValue()
    {
        Object aValue = ibox.getValue();

        XiReference ref = ((XsTCell) value).getXiReference();

        // Text is written into the cell only for a plain cell: no XiReference, a String from the
        // box and no sub-cells. For example, a cell with two sub-cells keeps its value whatever
        // was typed.
        if((ref == null) && (aValue instanceof String) && (((XsTCell) value).getCells().size() == 0))
        {
            ((XsTCell) value).setValue((String) aValue);
        }

        // Returns the cell object itself, so callers get the XsTCell back whether or not it
        // changed.
        return value;
    }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
        // Set to false so that the setValue call during setup is not passed to listeners as a user
        // edit; it is set back to true only at the end.
        shouldFireEvent = false;

        this.table = table;
        this.oldValue = value;
        this.row = row;
        this.column = column;

        // reset cellEditorValue because result of getCellEditorValue() depends on it
        setCellEditorValue(value);

        ibox.setRow(row);
        ibox.setColumn(column);
        // The table must be a PolyTable, or this cast throws a ClassCastException.
        ibox.setTable((PolyTable) table);
        ibox.setFrame(agent.findFrame());
        // Clears the menu and value list left from the previous cell, because the same box is
        // reused for every cell and the code below adds its entries afresh.
        ibox.removeAllF4Helps();
        ibox.setValueListContent(Collections.EMPTY_LIST);

        Border b = UITableSettings.getFocusCellHighlightBorder();
        ibox.setBorder(b);
        ibox.setBackground(UITableSettings.getEditableBackground());
        ibox.setForeground(UITableSettings.getEditableForeground());
        ibox.setFont(table.getFont());

        if(value instanceof XsTCell)
        {
            final XsTCell aCell = (XsTCell) value;

            // Cells open for typing show their raw value for editing; other cells show their
            // display value.
            ibox.setValue(aCell.allowsKeyboardInput()?aCell.getValue():aCell.getDisplayValue());
            
            int length = aCell.getLength();
            // A negative length is clamped to 0 before it becomes the field's maximum length, so
            // -1 becomes 0.
            length = length>0?length:0;

            final LimitedTextField editComponent = (LimitedTextField)ibox.getInputComponent();
            editComponent.setMaxLength(length);

            // Search help is switched on only for cells that do not accept typed input.
            ibox.setSearchHelpEnabled(!aCell.allowsKeyboardInput());
            ibox.setFieldEditingEnabled(aCell.allowsKeyboardInputWithSpecialCase());

            // PHASE 1 -> ALLOWED VALUES LIST
            List           list = aCell.getAllowedValues();
            boolean hasValues = list != null && list.size()>0;
            // MANY VALUES
            if(hasValues)
            {
                String vpName = aCell.getAllowedValuesLabel();
                ibox.addValuePopupAction(vpName + " ...",0,false);
                ibox.setValueListContent(list);
                ibox.setButtonIcon(ToolkitIcons.EMPTY_ICON_NARROW);
            }

            // PHASE 2 -> ATTRIBUTE SEARCH HELP
            if(aCell.getSearchHelp() != null)
            {
                // The search help follows the allowed values entry when there is one. With values
                // it takes slots 1 to 3 (search help, add namespace, remove namespace); without
                // values it takes slots 0 to 2.
                int pos = (hasValues?1:0);

                // ADD ACTION
                final String shName = getSearchHelpName(aCell.getSearchHelp().getTypeId());
                shAction.setName(shName);
                ibox.addSearchHelpAction(shName + " ...",pos,true);
                ibox.addSearchNamespaceAction(pos+1);
                ibox.addRemoveSearchNamespaceAction(pos+2);
                // DEFAULT ICON - ONLY IF THERE'S NO ALLOWED VALUES LIST
                if(!hasValues)
                {
                    // When values are present, the narrow empty icon set above is kept.
                    ibox.setButtonIcon(ToolkitIcons.PERSONAL_HELP);
                }
            }

            // PHASE 3 -> VALUE INPUT DIALOG
            else
            {
                // This branch runs whenever there is no search help, even with allowed values, so
                // the dialog icon then replaces the narrow empty icon.
                ibox.setButtonIcon(ToolkitIcons.PERSONAL_DIALOG);
            }

            // ACTIONS
            int i = ibox.getF4Actions().length;
            // The input dialog and delete actions are appended after whatever F4 actions exist;
            // the dialog becomes the default only when no F4 action is present yet.
            boolean asDefault = (ibox.getF4Actions().length==0);
            ibox.addInputDialogAction(i,asDefault);
            ibox.addDeleteAction(i+1,false);
        }

        shouldFireEvent = true;
        return editorComponent;
	}

    public void addTableCellEditorListener(TableCellEditorListener listener)
    {
        evtSupport.addTableCellEditorListener(listener);
    }

    public void removeTableCellEditorListener(TableCellEditorListener listener)
    {
        evtSupport.removeTableCellEditorListener(listener);
    }

	public Component getInitialFocusComponent()
	{
	    return ibox.getInputComponent();
	}

   /** INTERCEPT EVENTS FROM BOXES
    */
    public void propertyChange(PropertyChangeEvent e)
    {
        // Events are forwarded only while shouldFireEvent is true, so value changes made during
        // getTableCellEditorComponent stay silent.
        if(shouldFireEvent)
        {
            // The original property event is attached to the editor event together with the old
            // and new values and the cell position.
            TableCellEditorEvent edEvt = new TableCellEditorEvent(this,table,e.getOldValue(),e.getNewValue(),row,column,null,e);
            evtSupport.fireEditorDataChange(edEvt);
        }
    }

    // MISC

    public JTable getTable()
    {
        return table;
    }

    public String getSearchHelpName(XiTypeId typeId)
    {
        // Builds an empty item of the search help's type only to read its plural caption, which
        // names the search help action and its menu entry.
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiItem item = itemService.createEmptyXiItem(typeId);
        return item.getTypePresentationSet().getPluralCaption();
    }
}
