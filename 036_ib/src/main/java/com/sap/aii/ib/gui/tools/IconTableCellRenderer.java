/*
 * Renders table cells that hold an ImageIcon, or nothing, by returning one of three prebuilt
 * labels picked by focus and selection state. Any other value goes to the default text renderer.
 * The chosen label gets the icon, and the icon's description becomes its tooltip. The same three
 * labels are reused for every cell, so each call overwrites the icon and tooltip left by the
 * previous cell. The constructor works out a column width wide enough for either the header text
 * or an empty icon cell.
 */
package com.sap.aii.ib.gui.tools;

import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class IconTableCellRenderer extends DefaultTableCellRenderer {
   	
	/**
	 * Every variant starts from a label showing the empty toolkit icon. It is made opaque so its
	 * background color is actually painted.
	 */
	private static JLabel createBasicCell() {
		JLabel cell = new JLabel(ToolkitIcons.EMPTY_ICON, SwingConstants.LEADING);
		cell.setOpaque(true);
		return cell;
	}

	private static JLabel createCellWithFocus() {
		JLabel cellWithFocus = createBasicCell();
		cellWithFocus.setBorder(UITableSettings.getFocusCellHighlightBorder());
		return cellWithFocus;
	}

	private static JLabel createCellWithSelection() {
		JLabel cellWithSelection = createBasicCell();
		cellWithSelection.setBorder(noFocusBorder);
		cellWithSelection.setForeground(UITableSettings.getSelectionForeground());
		cellWithSelection.setBackground(UITableSettings.getSelectionBackground());
		return cellWithSelection;
	}

	private static JLabel createCellWithoutFocusNorSelection() {
		JLabel cellWithoutFocusNorSelection = createBasicCell();
		cellWithoutFocusNorSelection.setBorder(noFocusBorder);
		cellWithoutFocusNorSelection.setBackground(UITableSettings.getBackground());
		return cellWithoutFocusNorSelection;
	}

	private final JLabel cellWithFocus = createCellWithFocus();
	private final JLabel cellWithSelection = createCellWithSelection();
	private final JLabel cellWithoutFocusNorSelection = createCellWithoutFocusNorSelection();

	private transient JLabel auxiliaryLabel;

	private int preferredWidth = 4;

	public IconTableCellRenderer(String columnName) {
		// Width is measured on the selection label while it still holds the empty icon. For
		// example, a 40-pixel header against a 20-pixel cell gives 4 + 40 = 44.
		int cellWidth = cellWithSelection.getPreferredSize().width;
		int columnHeaderWidth = new JLabel(columnName).getPreferredSize().width;
		preferredWidth += columnHeaderWidth > cellWidth
			? columnHeaderWidth
			: cellWidth;
	}

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		// A null value still gets a label with the proper border and colors, but its icon and
		// tooltip are cleared.
		if (value == null) {
			return renderLabel(isSelected, hasFocus, null);
		} else if (value instanceof ImageIcon) {
			return renderLabel(isSelected, hasFocus, (ImageIcon) value);
		} else {
			return super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
		}
	}

	private JLabel renderLabel(
		boolean isSelected,
		boolean hasFocus,
		ImageIcon icon) {
		// Focus is checked before selection, so a cell that is both focused and selected gets the
		// focus-border label, whose colors are left as created.
		if (hasFocus) {
			auxiliaryLabel = cellWithFocus;
		} else if (isSelected) {
			auxiliaryLabel = cellWithSelection;
		} else {
			auxiliaryLabel = cellWithoutFocusNorSelection;
		}
		// Icon and tooltip must be set on every call because the labels are shared, and passing
		// null clears whatever the previous cell left.
		auxiliaryLabel.setIcon(icon);
		if (icon != null) {
			auxiliaryLabel.setToolTipText(icon.getDescription());
		} else {
			auxiliaryLabel.setToolTipText(null);			
		}
		return auxiliaryLabel;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

}
