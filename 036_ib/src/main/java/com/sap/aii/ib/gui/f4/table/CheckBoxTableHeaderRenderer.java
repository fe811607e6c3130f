package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the select-all/deselect-all button in the table header.
 */
final class CheckBoxTableHeaderRenderer implements TableCellRenderer {

	/** The button selection icon */
	static final Icon SELECT_ALL = IconFactory.getInstance().getIconByName(
			"ICON_SELECT_ALL"); //$NON-NLS-1$

	/** The button deselection icon */
	static final Icon DESELECT_ALL = IconFactory.getInstance().getIconByName(
			"ICON_DESELECT_ALL"); //$NON-NLS-1$

	/** The table */
	private SelectionTable table;

	/** The header button */
	private final JButton button;

	/** Does this button do select-all or deselect-all? */
	private boolean isSelectAllButton;

	/**
	 * Constructor. Creates the button and stores the table.
	 * 
	 * @param table
	 *            the table
	 */
	CheckBoxTableHeaderRenderer(SelectionTable table) {
		super();
		this.table = table;
		button = Guitilities.createButton();
		Guitilities.setButtonStyle(button, false);
		// Starts as a select-all button; this repaints the header, so the table must already have
		// a header.
		setSelectAllButton(true);
	}

	/**
	 * Override component accessor. Just return the button.
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The same button instance serves every header cell, and its state is the same whatever
		// the column.
		return button;
	}

	/**
	 * Return the preferred width.
	 * 
	 * @return the preferred width of the header button
	 */
	int getPreferredWidth() {
		return button.getPreferredSize().width;
	}

	/**
	 * Button is selected, perform the selection on the table.
	 */
	void performButtonSelection() {
		((SelectionTableModel) table.getModel()).selectAll(isSelectAllButton);
	}

	/**
	 * Set the button as deselection button or selection button.
	 * 
	 * @param setSelectAllButton
	 *            flag - <code>true</code> for a select-all button, <code>false</code> for a deselect-all button
	 */
	void setSelectAllButton(boolean setSelectAllButton) {
		isSelectAllButton = setSelectAllButton;
		if (isSelectAllButton) {
			button.setIcon(SELECT_ALL);
			button.setToolTipText(BabelMessage.createString(
					F4_RB + "BUTTON_SELECT_ALL", new Object[0])); //$NON-NLS-1$ 
		} else {
			button.setIcon(DESELECT_ALL);
			button.setToolTipText(BabelMessage.createString(
					F4_RB + "BUTTON_DESELECT_ALL", new Object[0])); //$NON-NLS-1$ 
		}
		// The header must be repainted because the renderer hands out a shared button, not a live
		// component.
		table.getTableHeader().repaint(); // repaint the header
	}

	private static final String F4_RB = "com.sap.aii.ib.gui.f4.rb_F4."; //$NON-NLS-1$
}
