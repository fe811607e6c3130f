package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import javax.swing.Icon;

/**
 * Tree view that also shows the node properties.
 */
public class TreeTableView extends ATreeView implements ISchemaView {
	
	/** Name of this view. */
	public static final String NAME = "TreeTable";
		
	public TreeTableView(DocTreeTable treeTable) {
		super(treeTable);
	}
	
	public void commit() throws SilentCancellationException {
		// Commits the tree document through the table's tree doc, the same path as TreeView.
		treeTable.getTreeDoc().commit();
	}
	
	public IChanger getChanger() {
		return treeTable.getTreeDoc();
	}

	public Icon getIcon() {
		return TreeIcons.getIcon("s_xxgrid");
	}

	public String getName() {
		return NAME;
	}

	public String getTip() {
		return RB_TreeTable.TREE_AND_TABLE_VIEW.toString();
	}

	/**
	 * When selecting this view the UI context is set on the tree doc, exceptions are shown
	 * and the properties are displayed.
	 * 
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#selected()
	 */
	public void selected() {
		// The UI context set in attached is given to the tree doc only while this view is active.
		treeTable.getTreeDoc().setUIContext(uicontext);
		checkException();
		// Unlike TreeView, this view shows the property columns.
		treeTable.showProperties(true);
	}

	public void unselected() {
		// A running cell edit is ended before the context is dropped, so the last value reaches
		// the node.
		treeTable.stopEditing();
		treeTable.getTreeDoc().setUIContext(null);
	}
}
