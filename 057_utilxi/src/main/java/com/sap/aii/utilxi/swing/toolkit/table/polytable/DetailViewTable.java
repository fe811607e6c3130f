/*
 * Configures a PolyTable for detail display: columns resize together, cannot be reordered, show no
 * grid, and every Object-typed column is drawn by DetailRenderer.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class DetailViewTable extends PolyTable {
	
	
	private static final long serialVersionUID = 42L;
	
	public DetailViewTable(TableModel model){
		super(model);
		setup();
	}
	
	
	protected void setup(){
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setDefaultRenderer(Object.class, new DetailRenderer());
		adjustColumnWidth();
		
		// disable column reordering
		JTableHeader tableHeader = getTableHeader();
		// The default header still exists at this point, even though DetailViewPanel later removes
		// it with setTableHeader(null).
		tableHeader.setReorderingAllowed(false);
		
		setAutoscrolls(true);
		setBorder(null);
		setShowGrid(false);
	}
	
	
		
	/**
	 * The renderer
	 */
	public static class DetailRenderer extends DefaultRenderer{

		private static final long serialVersionUID = 42L;
		
		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			// Selection and focus are ignored, so every cell gets the same background and the
			// table font; this one renderer instance is returned for each cell.
			setBackground(UITableSettings.getEditableBackground());
			setFont(table.getFont());
			setValue(value);
			return this;
		}
	} 
	
	

}
