/*
 * Contract for an extra table column keyed by Node: it supplies the header name, sizes, renderer
 * and editor, and reads, writes and gates editing of each node's cell.
 */
package com.sap.aii.ib.gui.xmleditor.docview.plugs;

import com.sap.aii.ib.gui.xmleditor.doc.Node;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * DocTExplorer extensibility.
 */
public interface IPluggedColumn {
	public TableCellEditor getCellEditor();
	public int getMaxSize();
	public String getName();
	public int getPrefferedSize();
	public TableCellRenderer getRenderer();
	public Object getValue(Node node);
	public boolean isEditable(Node node);
	public void setValue(Node node, Object value);
}
