/*
 * Draws search-help table cells on alternating row backgrounds and picks a component by value
 * type. Null and ImageIcon values go to one of two prebuilt icon labels, Boolean values go to a
 * shared check box, and all other values go to the inherited label after they are turned into
 * text. In columns whose model class is Timestamp the value is shown as a date and time, the
 * file-size column is right-aligned, and a tooltip with the full text appears only when the text
 * is wider than its column. The components are reused from cell to cell, so each path sets the
 * properties it relies on.
 */
package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.transport.TransportTisProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public final class ShelpTableCellRenderer extends DefaultTableCellRenderer  {

	/**
	 * Even rows get DARK_FROG and odd rows get LIGHT_FROG. Both are read once when the class
	 * loads, so later changes to the table settings do not reach them.
	 */
	private static final Color LIGHT_FROG = UITableSettings.getAlternatingBackground();
	private static final Color DARK_FROG  = UITableSettings.getBackground();
	/**
	 * Uses the medium date style and long time style of the default locale, and this one instance
	 * is shared by every renderer.
	 */
	private static final DateFormat dateformat = DateFormat.getDateTimeInstance(
		DateFormat.MEDIUM, DateFormat.LONG);
	
	//column caption, compared against the model's column names
	private static final String CAPTION_FILE_SIZE = TransportTisProvider.getTransportEntityExtTypeTi(XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE)
		.getKeyElementLabel("size").toString();
	/**
	 * One check box serves every Boolean cell and is reconfigured on each call.
	 */
	private final JCheckBoxExt box;
	private final JLabel cellWithSelection = createCellWithSelection();
	private final JLabel cellWithoutFocusNorSelection = createCellWithoutFocusNorSelection();
	/**
	 * Holds whichever prebuilt label renderLabel returned last.
	 */
	private transient JLabel auxiliaryLabel;

	public ShelpTableCellRenderer() {
		this.box = Guitilities.createCheckBox("", false);
	}
	
	private static JLabel createBasicCell() {
		final JLabel c = new JLabel(ToolkitIcons.EMPTY_ICON, JLabel.TRAILING);
		c.setOpaque(true);
		return c;
	}
	
	private static JLabel createCellWithSelection() {
		final JLabel c = createBasicCell();
		// The selection colours are fixed here once, and renderLabel never repaints this label's
		// background, so selected icon cells do not alternate.
		c.setBorder(noFocusBorder);
		c.setForeground(UITableSettings.getSelectionForeground());
		c.setBackground(UITableSettings.getSelectionBackground());
		return c;
	}
	
	private static JLabel createCellWithoutFocusNorSelection() {
		final JLabel c = createBasicCell();
		c.setBorder(noFocusBorder);
		return c;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int visualColumn){
		
		//1. Apply style "alternating background":
		final Color color = (row % 2 == 0) ?
			DARK_FROG : LIGHT_FROG;

		//2. Apply special renderer for specific cell contents:
		if (value == null) {
			// A null value gives an empty icon cell whose tooltip is cleared.
			return this.renderLabel(isSelected, color, null);
			
		} else if (value instanceof ImageIcon) {
			return this.renderLabel(isSelected, color, (ImageIcon) value);
			
		} else { //checkbox is rendered here amongst others:
			final TableModel model = table.getModel();
			// isCellEditable, getColumnClass and getColumnName take model indices, so a column the
			// user has dragged elsewhere must be mapped back first.
			final int column = table.convertColumnIndexToModel(visualColumn);
			
			if (value instanceof Boolean) { //if non-null checkbox
				Boolean bool = (Boolean) value;
				this.box.setSelected(bool);
				// The check box is editable only if the model allows editing this cell.
				this.box.setEditable(model.isCellEditable(row, column));
				this.box.setHorizontalAlignment(SwingConstants.CENTER);
				this.box.setOpaque(true);
				this.box.setBackground(color);
				return this.box;
			}
			
			//3. Many values from the model would not be human readable unless
			//converted to return appropriate string representations here:
			if (model.getColumnClass(column).equals(Timestamp.class)) {
				try {
					long milliseconds;
					if (value instanceof Timestamp) {
						milliseconds = ((Timestamp) value).getTime();
					} else {
						// Other values in a Timestamp column are parsed from their text as epoch
						// milliseconds, so "1000" becomes one second past the epoch.
						milliseconds = Long.parseLong(value.toString());
					}
					value = ShelpTableCellRenderer.dateformat.format(
						new Date(milliseconds));
				} catch (NumberFormatException nfe) {
					// Text that is not a long is replaced by the localized not-available message,
					// and a warning is logged so the row still renders.
					value = BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.ITEM_NOT_AVAILABLE");
					Logger.getLogger(ShelpTableCellRenderer.class.getName()).warning(
						"Row " + row + " of column " + table.getColumnName(visualColumn)
						+ " unexpectedly contains a value representing neither"
						+ " a Timestamp nor a signed decimal long.", nfe);
				}
			}
			
			// The file-size column is found by its caption, not its index.
			if (model.getColumnName(column).equals(CAPTION_FILE_SIZE)) {
				this.setHorizontalAlignment(RIGHT);
			} else {
				this.setHorizontalAlignment(LEFT);
			}

			//4. Apply style "alternating background" also to this component:
			this.setBackground(color);
			
			//5. Set value and display:
			final JLabel tablerow = (JLabel) super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
			// add tooltip showing the whole content of a cell, if the width of the cell is smaller
			// than the length of content
			final TableColumn tablecolumn = table.getColumnModel().getColumn(column);
			final int columnwidth = tablecolumn.getWidth();
			final int cellwidth = 
				SwingUtilities.computeStringWidth(tablerow.getFontMetrics(tablerow.getFont()),
					value.toString());
			// A column 80 px wide holding text that measures 120 px gets the tooltip; otherwise
			// the tooltip is cleared so one cell's tooltip does not carry over to the next.
			if (columnwidth < cellwidth) {
				tablerow.setToolTipText(value.toString());
			} else {
				tablerow.setToolTipText(null);
			}
			return tablerow;
		}
	}
	
	private JLabel renderLabel(final boolean isSelected, final Color color,
		final ImageIcon icon) {
		if (isSelected) {
			this.auxiliaryLabel = this.cellWithSelection;
		} else {
			this.auxiliaryLabel = this.cellWithoutFocusNorSelection;
			// Only the unselected label takes the row colour.
			this.auxiliaryLabel.setBackground(color);
		}
		this.auxiliaryLabel.setIcon(icon);
		if (icon != null) {
			this.auxiliaryLabel.setToolTipText(icon.getDescription());
		} else {
			this.auxiliaryLabel.setToolTipText(null);
		}
		return this.auxiliaryLabel;
	}
	
}
