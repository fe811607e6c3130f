package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.LinkControlState;
import com.sap.aii.ib.gui.link.ServiceRequestListener;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.EventObject;
import java.util.TooManyListenersException;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Table cell editor showing one shared link control in the table's own colours with a focus
 * border.
 */
public class DefaultLinkTableCellEditor extends AbstractCellEditor 
             implements LinkControlCellEditor {

	protected LinkControl           linkControl;
	protected LinkControlState      defaultState;
	protected LinkTableItem         linkTableItem;
	/**
	 * By default a single click starts editing.
	 */
	protected int                   clickCountToStart = 1;
	protected boolean               fieldsEditable    = true;
	
	/**
	 * Constructor for class DefaultLinkTableCellEditor
	 */
	public DefaultLinkTableCellEditor(LinkControl lc) {
			super();
			linkControl = lc;
            linkControl.setEditable(true);
			// Snapshot of the control's initial state, applied to cells whose item carries no
			// state.
			defaultState = linkControl.createState();
	}

	/**
	 * Sets whether the field within the item can be edited or not.
	 */
	public void setFieldsEditable(boolean editable) {
	    fieldsEditable = editable;
	}
		
	/**
	 * Returns the wrapped Link Control.
	 */
	public LinkControl getLinkControl() {
		return linkControl;
	}        

	/**
	 * Writes the control's current link and state back into the edited item and returns it; the
	 * item must have been set beforehand.
	 */
	public Object getCellEditorValue() {        
		XiItem xiItem = linkControl.getXiItem();
		linkTableItem.setLink(xiItem.getLink());
		linkTableItem.setStatus(linkControl.createState());
		return linkTableItem;
	}    

	public boolean isCellEditable(EventObject event) {        
		// Mouse events start editing only at clickCountToStart clicks or more; other events always
		// do.
		if (event instanceof MouseEvent ) {
			return ((MouseEvent)event).getClickCount() >= clickCountToStart;
		}
		return true;
	}    

	public boolean shouldSelectCell(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent)anEvent;
			// Dragging does not change the selection.
			return e.getID() != MouseEvent.MOUSE_DRAGGED;
		}
		return true;
	}
    
	public void setCellEditorValue(Object value) {
		// The value must be a LinkTableItem; anything else throws ClassCastException.
		linkTableItem = (LinkTableItem) value;
	}    

	/**
	 * Set the number of clicks needed to start editing.
	 * @param count  an int specifying the number of clicks needed to start
	 * editing
	 * @see #getClickCountToStart
	 */
	public void setClickCountToStart(int count) {
		clickCountToStart = count;
	}

	/**
	 * Return the number of clicks needed to start editing.
	 */
	public int getClickCountToStart() {
		return clickCountToStart;
	}

	/* (siehe Kommentar von javax.swing.table.TableCellEditor)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
        
		// Unlike the colored editor, property listeners stay attached while the value is loaded,
		// so loading may report changes.
		linkTableItem = (LinkTableItem) value;
		Link          link = linkTableItem.getLink();
		LinkControlState state = linkTableItem.getState();
		if (link != null) {
			try {
					XiItem[] items =
					   XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{link}, null);
					linkControl.setXiItem(items[0],3);
			} catch (Exception e) {
					// If the item cannot be built, the error is shown and the cell falls back to
					// an empty item of the control's current type.
					Guitilities.showExceptionDialog(e, getLinkControl().getExecutionContext().getDialogOwner());
					XiItem item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(linkControl.getXiItem().getTypeId());
					linkControl.setXiItem(item,3);
			}
		}
	    else {
			XiItem item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(linkControl.getXiItem().getTypeId());
			linkControl.setXiItem(item,3);        
		}
	    if (state != null) {
			linkControl.setState(state);
		}
		else {
			linkControl.setState(defaultState);
		}
        
		// Editable as set by setFieldsEditable.
		linkControl.setEditable(fieldsEditable);
		linkControl.setOpaque(true);
		// The editor always shows the focus border, marking the cell being edited.
		linkControl.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		linkControl.setBackground(table.getBackground());
		linkControl.setForeground(table.getForeground());
		if (table instanceof LinkTable) {
			IExecutionContext                   context =
			   ((LinkTable)table).getExecutionContext();
			linkControl.setExecutionContext(context);
		}
		// The same control instance is returned for every cell.
		return linkControl;
	}

	/**
	 * Adds a listener for value list events to the
	 * link control.
	 * @see com.sap.aii.ib.gui.shelp.ValueListListener
	 * @see #removeValueListListener
	 */
	public void addValueListListener(ValueListListener vlController) throws java.util.TooManyListenersException {
		linkControl.addValueListListener(vlController);
	}    

	/**
	 * Removes the listener for value list events from this
	 * link control.
	 * @see #addValueListListener
	 */
	public void removeValueListListener(ValueListListener l) {
		linkControl.removeValueListListener(l);
	}       
    
	/**
	 * Adds a listener for link control service requests.
	 * @see com.sap.aii.ib.gui.link.ServiceRequestListener
	 * @see #removeServiceRequestListener
	 */
	public void addServiceRequestListener(ServiceRequestListener l) {
		linkControl.addServiceRequestListener(l);
	}

	/**
	 * Removes the listener for service events from this
	 * link control.
	 * @see #addServiceRequestListener
	 */
	public void removeServiceRequestListener(ServiceRequestListener l) {
		linkControl.removeServiceRequestListener(l);
	}       

	/**
	 * Submits a listener that is notified if a component value
	 * is changed.
	 * @see com.sap.aii.utilxi.swing.toolkit.ModificationListener
	 * @see #removeModificationListener
	 */
	public void addModificationListener(ModificationListener l) {
		linkControl.addModificationListener(l);
	}

	/**
	 * Removes a modification listener from this
	 * link control.
	 * @see #addModificationListener
	 */
	public void removeModificationListener(ModificationListener l) {
		linkControl.removeModificationListener(l);
	}

	/**
	 * @see #removePropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		linkControl.addPropertyChangeListener(l);
	}

	/**
	 * @see #addPropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		linkControl.removePropertyChangeListener(l);
	}

	/**
	 * @see #removePropertyChangeListener
	 */
	public void addPropertyChangeListener(String propertyName,PropertyChangeListener l) {
		linkControl.addPropertyChangeListener(propertyName, l);
	}

	/**
	 * @see #addPropertyChangeListener
	 */
	public void removePropertyChangeListener(String propertyName,PropertyChangeListener l) {
		linkControl.removePropertyChangeListener(propertyName, l);
	}

	/**
	 * @see #removeVetoableChangeListener
	 */
	public void addVetoableChangeListener(VetoableChangeListener l) {
		linkControl.addVetoableChangeListener(l);
	}

	/**
	 * @see #addVetoableChangeListener
	 */
	public void removeVetoableChangeListener(VetoableChangeListener l) {
		linkControl.removeVetoableChangeListener(l);
	}

	/**
	 * @see #removeVetoableChangeListener
	 */
	public void addVetoableChangeListener(String propertyName,VetoableChangeListener l) {
		linkControl.addVetoableChangeListener(propertyName, l);
	}

	/**
	 * @see #addVetoableChangeListener
	 */
	public void removeVetoableChangeListener(String propertyName,VetoableChangeListener l) {
		linkControl.removeVetoableChangeListener(propertyName, l);
	}
}
