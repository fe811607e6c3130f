/*
 * Paints link table cells that are not being edited, reusing one LinkControl for every cell. Each
 * call loads the cell's LinkTableItem into that control, using the item service to turn the item's
 * link into an XiItem. It then applies the stored state, or a default captured at construction,
 * and sets border, colors and editability. Finally it hands the control back to the table to
 * paint.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.LinkControlState;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * JTable uses this renderer class to draw the link control, but only if the
 * cell is not being edited.
 */
public class ColoredLinkTableCellRenderer implements LinkControlCellRenderer {
    
	protected LinkControl      lc;
	protected LinkControlState defaultState;
	protected XiItem           emptyItem = null;
	/**
	 * Links whose item creation has already failed; the error dialog for a link appears only on
	 * its first failing paint, because cells are repainted often.
	 */
	private final Set<Link>    reportedLinks = new HashSet<Link>();
	/**
	 * Constructor for class ColoredLinkTableCellRenderer
	 * @param lc
	 */
	public ColoredLinkTableCellRenderer(LinkControl lc) {
		super();
		this.lc = lc;
		defaultState = lc.createState();
		// Built once, with the type of the control's item at construction, and reused for every
		// cell that has no link or a failing link.
		emptyItem = 
			XiItemServiceProvider.getXiItemService().createEmptyXiItem(lc.getXiItem().getTypeId());        
	}
    
	/* (Siehe Kommentar von com.sap.aii.ib.gui.link.LinkControlCellRenderer)
	 * @see com.sap.aii.ib.gui.link.LinkControlCellRenderer#getLinkControl()
	 */
	public LinkControl getLinkControl() {
		return lc;
	}
    
	/* (Siehe Kommentar von javax.swing.table.TableCellRenderer)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable     table, 
		Object     value, 
		boolean    isSelected, 
		boolean    hasFocus, 
		int        row, 
		int        column) {    
		LinkTableItem linkTableItem = (LinkTableItem) value;
		// For a null value the control's item and state stay as the previous cell left them.
		if (linkTableItem != null) {
			Link          link = linkTableItem.getLink();
			LinkControlState state = linkTableItem.getState();
			if (link != null) {
				try {
					XiItem[] items =
						XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{link}, null);
					lc.setXiItem(items[0],3);
				} catch (Exception e) {
					// An error dialog appears the first time a failing link is painted.
					if (reportedLinks.add(link)) {
						Guitilities.showExceptionDialog(e, getLinkControl().getExecutionContext().getDialogOwner());
					}
					lc.setXiItem(emptyItem,3);
				}
			}
			else {
				lc.setXiItem(emptyItem,3);        
			}
			lc.setOpaque(true);
			if (state != null) {
				lc.setState(state);
			}
			else {
				lc.setState(defaultState);
			}
		}
        
		lc.setBorder(null);
		if (hasFocus) {
			lc.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		}
		// Both branches set the same colors, so selected and unselected cells look alike.
		if (isSelected ) {
			lc.setBackground(SystemColor.control);
			lc.setForeground(table.getForeground());
		}        
		else { 
			lc.setBackground(SystemColor.control);
			lc.setForeground(table.getForeground());
		}	
		lc.setEditable(table.isCellEditable(row, column));
		return lc;
	}
    
}
