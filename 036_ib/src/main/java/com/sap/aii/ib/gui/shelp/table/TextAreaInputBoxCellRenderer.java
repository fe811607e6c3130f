package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.TextAreaInputBox;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells as a wrapping text-area input box; its colours depend on selection, editability
 * and focus.
 */
public class TextAreaInputBoxCellRenderer extends TextAreaInputBox implements TableCellRenderer, Serializable{
	
	private static final long serialVersionUID = 42L; //$NON-NLS-1$
	protected static final UITableSettings uits = UITableSettings.getInstance();
	protected static Border noFocusBorder = new EmptyBorder(1,1,1,1);
	
	public TextAreaInputBoxCellRenderer() {
		super();
		trigger.setOpaque(true);
		configureTextArea();
	}
	
	protected void configureTextArea(){
		getInputTextArea().setWrapStyleWord(true);
        getInputTextArea().setLineWrap(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The trigger is shown again only for the focused editable cell.
		hideTrigger();
		
		// set the default settings that are the same for a focused and not focused cell.
		setBorder(null);
		
		if (isSelected) {
			setForeground(UITableSettings.getSelectionForeground());
			setBackground(UITableSettings.getSelectionBackground());
		} else if (!table.isCellEditable(row, column)) {
			setForeground(UITableSettings.getForeground());
			setBackground(UITableSettings.getBackground());
		} else {
			setForeground(UITableSettings.getEditableForeground());
			setBackground(UITableSettings.getEditableBackground());
		}
		
		setFont(table.getFont());

		
		// Focused cell: focus border; editable cells also get the focus colors
		// and show the trigger, others get the default colors
		if (hasFocus) {
			// A focused editable cell uses focus colours and shows the trigger; a focused
			// read-only cell keeps the plain colours with the focus border.
			if (table.isCellEditable(row, column)) {
				setBorder(UITableSettings.getFocusCellHighlightBorder());
				setForeground(UITableSettings.getFocusCellForeground());
				setBackground(UITableSettings.getFocusCellBackground());
				
				showTrigger();
				
			} else {
				setBorder(UITableSettings.getFocusCellHighlightBorder());
				setForeground(UITableSettings.getForeground());
				setBackground(UITableSettings.getBackground());
			}
		}
	
		setValue(value);
		return this;
	}
}
