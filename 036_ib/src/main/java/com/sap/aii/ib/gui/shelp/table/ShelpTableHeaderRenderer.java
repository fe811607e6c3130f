/*
 * Paints every header cell with one shared button. When the model shows the selection column,
 * column 0 becomes a select-all or deselect-all toggle; in other columns the sorted column gets a
 * direction icon. Header clicks are meant to be reported through setPressedColumn, which flips the
 * toggle, reverses or moves the sort, and records the pressed column so the next paint draws that
 * cell pushed in. init restores the constructor's state when the mode changes.
 */
package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public final class ShelpTableHeaderRenderer implements TableCellRenderer {
	private static final Icon SELECT_ALL = IconFactory.getInstance().getIconByName("ICON_SELECT_ALL");
	private static final Icon DESELECT_ALL = IconFactory.getInstance().getIconByName("ICON_DESELECT_ALL");
	private static final Icon SORT_UP = IconFactory.getInstance().getIconByName("XI_TABLE_SORTD");
	private static final Icon SORT_DOWN = IconFactory.getInstance().getIconByName("XI_TABLE_SORTU");
	private JButton button;
	private static final String RB = "com.sap.aii.ib.gui.shelp.rb_shelp.";
	private int pushedColumn;
	private int sortedColumn;
	private boolean ascending;
	private boolean allSelected;
	private boolean multiSelect;

	public ShelpTableHeaderRenderer(boolean multiSelect) {
		this.button = Guitilities.createButton();
		this.multiSelect = multiSelect;
		// In multi-select mode sorting starts at column 1, not column 0.
		this.sortedColumn = multiSelect ? 1 : 0;
		// -1 matches no column, so no cell is drawn pressed.
		this.pushedColumn = -1;
		this.ascending = true;
		this.allSelected = false;
		button.setOpaque(true);
		button.setForeground(new Color(UIManager.
			getColor("TableHeader.foreground").getRGB()));
		button.setBackground(new Color(UIManager.
			getColor("TableHeader.background").getRGB()));
		button.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public ShelpTableHeaderRenderer() {
		this(false);
	}

	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column) {

		// The table's model must be a SelectTableModel, or this cast throws.
		SelectTableModel model = (SelectTableModel) table.getModel();
		//Specify if the button must be pressed (true only if you push the cell):
		boolean isPressed = (column == pushedColumn);
		//Get the model of new button and set the isPressed and the isArmed boolean:
		button.getModel().setPressed(isPressed);
		// Setting both pressed and armed is what makes the button paint as pushed in.
		button.getModel().setArmed(isPressed);

		// This test uses the model's isShowSelect, while setPressedColumn tests its own
		// multiSelect flag, so the two must be kept in step.
		if (column == 0 && model.isShowSelect()) {
			if (!allSelected) {
				button.setIcon(SELECT_ALL);
				button.setToolTipText(BabelMessage.createString(RB + "BUTTON_SELECT_ALL"));
			} else {
				button.setIcon(DESELECT_ALL);
				button.setToolTipText(BabelMessage.createString(RB + "BUTTON_DESELECT_ALL"));
			}
			button.setHorizontalAlignment(SwingConstants.LEFT);
			button.setText("");
			button.setHorizontalTextPosition(SwingConstants.RIGHT);
			return button;
		} else {
			if (column == sortedColumn) {
				if (ascending) {
					button.setIcon(SORT_DOWN);
				} else {
					button.setIcon(SORT_UP);
				}
				button.setHorizontalTextPosition(SwingConstants.LEFT);
			} else {
				button.setIcon(null);
			}
			// Header values must be non-null here.
			button.setText(value.toString());
			button.setHorizontalAlignment(SwingConstants.LEFT);
			button.setToolTipText(value.toString());
			return button;
		}
	}

	public void setPressedColumn(int column) {
		// Starting with column 1 sorted ascending, pressing 1 makes it descending, pressing 2
		// sorts column 2 ascending, and pressing -1 only clears the pressed cell.
		if (column == 0 && multiSelect) {
			allSelected = !allSelected;
		} else {
			if (sortedColumn == column) {
				ascending = !ascending;
			} else if (column != -1) {
				sortedColumn = column;
				ascending = true;
			}
		}
		pushedColumn = column;
	}

	public int getCurrentlySortedColumn() {
		return sortedColumn;
	}

	public void setAscending() {
		ascending = true;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void init(boolean multiSelect) {
		this.multiSelect = multiSelect;
		this.sortedColumn = multiSelect ? 1 : 0;
		this.pushedColumn = -1;
		this.ascending = true;
		this.allSelected = false;
	}

	/**
	 * Repaints only the shared button; the table header itself is not repainted here.
	 */
	public void repaint() {
		button.repaint();
	}
}
