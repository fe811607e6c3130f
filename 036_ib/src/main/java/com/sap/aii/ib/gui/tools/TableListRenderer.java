/*
 * Renders each list entry as a row of columns through one shared TableRenderComp. It passes the
 * entry's text together with every element of the list model, so column widths fit all entries.
 * Colors follow the list's selection state, but a disabled owner component overrides them with the
 * combo box disabled colors.
 */
package com.sap.aii.ib.gui.tools;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

/**
 * TableListRenderer is a helper class that uses an extended TableRenderComp
 * to display content by column.
 */
public class TableListRenderer implements ListCellRenderer {
	
	private TableRenderComp trc = new TableRenderComp();
	private Component owner;
	
	public TableListRenderer(Component owner) {
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(
		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
		// The whole model is copied on every call so that widths reflect all entries, which means
		// each render costs time in proportion to the list size.
		java.util.List vlist = new ArrayList();
		ListModel lm = list.getModel();
		for (int i = 0; i < lm.getSize(); i++) {
			vlist.add(lm.getElementAt(i));
		}
		
		// A null entry is shown as this literal text instead of failing in toString.
		if (value == null) value = "MissingLabel";
		trc.setLabel(value, vlist);
		
		if (isSelected) {
			trc.setBackgroundColor(list.getSelectionBackground());
			trc.setForegroundColor(list.getSelectionForeground());
		}
		else {
			trc.setBackgroundColor(list.getBackground());
			trc.setForegroundColor(list.getForeground());
		}
		
		// This check comes last so the disabled colors replace the selection colors set just
		// above.
		if (!owner.isEnabled()) {
			trc.setBackgroundColor(new Color(UIManager.getColor("ComboBox.disabledBackground").getRGB()));
			trc.setForegroundColor(new Color(UIManager.getColor("ComboBox.disabledForeground").getRGB()));
		}
		
		return trc;
	}
	

}
