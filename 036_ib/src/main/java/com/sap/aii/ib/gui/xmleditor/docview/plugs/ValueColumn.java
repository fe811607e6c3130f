/*
 * Provides the value column of the document tree table, which reads and writes each node's "value"
 * property, draws it in a text area and edits it in one shared text field. Edits are written live:
 * every insert or remove in the field goes through EditorListener into setValue, which stores the
 * whole field text and fires a ContentChangedEvent on the node. Writes are on only between
 * getTableCellEditorComponent and stop or cancel. The editor's text is set before writes are
 * turned on, so loading a cell does not write back.
 */
package com.sap.aii.ib.gui.xmleditor.docview.plugs;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.events.ContentChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ValueColumn implements IPluggedColumn {
	
	/**	Name of this pluggable column used to get the table column localized name. */
	private static final String VALUE_KEY = "value";

	private DocTreeTable table;
	private EditorListener listener = new EditorListener();
	
	// the textfield used as cell editor for the value column
	private JTextField textField = null;
	/**
	 * Must be declared after listener, because the ValuesEditor constructor creates textField and
	 * registers listener on it, and field initializers run in declaration order.
	 */
	private ValuesEditor valuesEditor = new ValuesEditor();

	private ValuesRenderer rend = new ValuesRenderer();
	
	public ValueColumn(DocTreeTable _table) {
		table = _table;
	}
	
	public TableCellEditor getCellEditor() {
		return valuesEditor;
	}
	
	public int getMaxSize() {
		return -1;
	}
	
	public String getName() {
		return VALUE_KEY;
	}

	public int getPrefferedSize() {
		return 200;
	}

	public TableCellRenderer getRenderer() {
		return rend;
	}

	/**
	 * A missing property is read as "", so callers never get null, and setValue compares against
	 * "" for such nodes.
	 */
	public Object getValue(Node node) {
		String value = node.getProperty("value");
		if(value == null) {
			value = "";
		}
		return value;
	}

	public boolean isEditable(Node node) {
		if(node == null) {
			return false;
		}
		// Both conditions are needed: a read-only schema blocks every node, and structure nodes
		// are never edited even in an editable schema.
		return table.getDocSchema().isEditable() && !node.isStructure(); // only value nodes, not structures
	}

	public void setValue(Node node, Object value) {
		if(node == null) {
			return;
		}
		// A null node is ignored quietly, but a null value fails at once.
		if(value == null) {
			throw new NullPointerException("Value shouldn't be null");
		}
		
		Object curVal = getValue(node);
		// Unchanged values fire no event. For example, writing "" to a node with no value property
		// does nothing.
		if(value.equals(curVal)) {
			return;
		}
		
		node.setProperty("value", value.toString());
		node.fire(ContentChangedEvent.getEvent(node));
	}
	
	/**
	 * The cell editor for the values.
	 */
	private class ValuesEditor extends AbstractCellEditor implements TableCellEditor {

		// current edited node
		private Node node;

		public ValuesEditor() {
			textField = new JTextField();
			textField.getDocument().addDocumentListener(listener);
		}

		@Override
		public void cancelCellEditing() {
			// Typed text has already been written to the node one keystroke at a time, so
			// cancelling only stops further writes and does not restore the old value.
			listener.stopEvents();
			fireEditingCanceled();
		}

		public Object getCellEditorValue() {
			return textField.getText();
		}

		public Component getTableCellEditorComponent(JTable stable, Object value, boolean isSelected, int row, int column) {
			node = table.getNodeForRow(row);
			// Setting the text while events are still off keeps the loaded value from being
			// written back to the node.
			textField.setText((value != null) ? value.toString() : "");
			listener.startEvents();
			listener.setNode(node);
			return textField;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			// Returning false asks the table not to change its row selection when editing starts.
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			listener.stopEvents();
			fireEditingStopped();
			return true;
		}
	}

	/**
	 * Writes the text of the editor field into the edited node while events are enabled.
	 */
	private class EditorListener implements DocumentListener {

		private boolean propagte = false;
		private Node node;

		/**
		 * Attribute-only changes leave the text unchanged, so nothing is written.
		 */
		public void changedUpdate(DocumentEvent e) {
			
		}

		public void insertUpdate(DocumentEvent e) {
			fieldChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			fieldChanged();
		}

		public void setNode(Node node) {
			this.node = node;
		}

		public void startEvents() {
			propagte = true;
		}

		/**
		 * Disable event propagation.
		 */
		public void stopEvents() {
			propagte = false;
		}

		/**
		 * When the value of the field has changed set it to the current node.
		 */
		private void fieldChanged() {
			// The whole field text is written each time, so typing "b" after "a" stores "ab" and
			// fires one event per keystroke.
			if(propagte) {
				setValue(node, textField.getText());
			}
		}
	}
	
	/**
	 * The table renderer for the value column.
	 */
	private class ValuesRenderer implements TableCellRenderer {
		private final JTextArea label = new JTextArea("duuuummmy");
		
		public ValuesRenderer() {
		}
		
		public Component getTableCellRendererComponent(JTable srcTable, Object value, boolean selected, boolean hasFocus, int row, int column) {
			Node node = table.getNodeForRow(row);
			
			boolean editable = ValueColumn.this.isEditable(node);
			if(value != null) {
				// Unescaping applies only to what is drawn; the stored property keeps its escaped
				// form.
				String text = StringUtil.unescapeXMLChars(value.toString());
				label.setText(text);
			}
			else {
				label.setText("");
			}
			Color background = DocTreeTable.getTreeRowBackground(node, selected);
			Color foreground = selected ? ColorFactory.getColor(17) : ColorFactory.getColor(8);
			// Editable rows that are not selected get a brighter background, which marks them as
			// editable.
			if(editable && !selected) {
				background = TreeIcons.brighter(background);
			}
			
			label.setBackground(background);
			label.setForeground(foreground);
			label.setOpaque(true);
			return label;
		}
	}
}
