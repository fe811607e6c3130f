/*
 * Paints link table cells that are not being edited, reusing one LinkControl and loading each
 * cell's LinkTableItem into it before returning it. Unlike the colored renderer, it paints a null
 * value as an item without a link. It also uses selection colors only for cells the table reports
 * as not editable.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.LinkControlState;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * JTable uses this renderer class to draw the link control, but only if the
 * cell is not being edited.
 */
public class DefaultLinkTableCellRenderer implements LinkControlCellRenderer {
    
	protected LinkControl      lc;
	protected LinkControlState defaultState;
	protected XiItem           emptyItem = null;
	/**
	 * Holds each link whose item creation failed, so its error dialog appears once rather than on
	 * every repaint.
	 */
	private final Set<Link>    reportedLinks = new HashSet<Link>();

    /**
     * Constructor for class DefaultLinkTableCellRenderer
     * @param lc
     */
    public DefaultLinkTableCellRenderer(LinkControl lc) {
        super();
        this.lc = lc;
        defaultState = lc.createState();
		emptyItem = 
			XiItemServiceProvider.getXiItemService().createEmptyXiItem(lc.getXiItem().getTypeId());        
    }
    
	/**
	 * Returns the wrapped Link Control.
	 */
	public LinkControl getLinkControl() {
		return lc;
	}
    
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable     table, 
		Object     value, 
		boolean    isSelected, 
		boolean    hasFocus, 
		int        row, 
		int        column) {
		
		LinkTableItem linkTableItem = (LinkTableItem) value;
		// A null LinkTableItem falls through as a null link and a null state, giving an empty cell
		// in the default state.
		Link          link = null;
		LinkControlState state = null;
		if (linkTableItem != null) {
			link = linkTableItem.getLink();
			state = linkTableItem.getState();
		}
		if (link != null) {
			try {
				XiItem[] items =
					XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{link}, null);
				lc.setXiItem(items[0],3);
			} catch (Exception e) {
				if (reportedLinks.add(link)) {
					Guitilities.showExceptionDialog(e, getLinkControl().getExecutionContext().getDialogOwner());
				}
				lc.setXiItem(emptyItem,3);
			}
		}
		else {
			
			lc.setXiItem(emptyItem,3);        
			// The control is collapsed and defaultState is captured again from it. This cell, and
			// every later cell with no stored state, then take that collapsed state instead of the
			// one from construction.
			lc.setCollapsed();
			defaultState = lc.createState();

		}
		lc.setOpaque(true);
		if (state != null) {
			lc.setState(state);
		}
		else {
			lc.setState(defaultState);
		}
		
		lc.setBorder(null);
		if (hasFocus ) {
			lc.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		}
		// Selected cells that are editable keep the table's normal colors; only read-only selected
		// cells get the selection colors.
		if (isSelected && !table.isCellEditable(row, column)) {
			lc.setBackground(table.getSelectionBackground());
			lc.setForeground(table.getSelectionForeground());
		}
		else { 
			lc.setBackground(table.getBackground());
			lc.setForeground(table.getForeground());
		}
		lc.setEditable(table.isCellEditable(row, column));
		return lc;
	}
}
