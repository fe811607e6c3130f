/*
 * Shows the document as a tree only, over the shared DocTreeTable. Selecting it binds its UI
 * context to the tree document, shows the recorded exceptions and hides the properties.
 * Unselecting it clears the context. Commits and changes go to the tree document.
 */
package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import javax.swing.Icon;

public class TreeView extends ATreeView implements ISchemaView {

	/** Name of this view. */
	public static final String NAME = "Tree";
		
	public TreeView(DocTreeTable treeTable) {
		super(treeTable);
	}
	
	public void commit() throws SilentCancellationException {
		treeTable.getTreeDoc().commit();
	}
	
	public IChanger getChanger() {
		return treeTable.getTreeDoc();
	}

	public Icon getIcon() {
		return TreeIcons.getIcon("s_distre");
	}

	public String getName() {
		return NAME;
	}

	public String getTip() {
		return RB_TreeTable.TREE_VIEW.toString();
	}

	/**
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#selected()
	 */
	public void selected() {
		treeTable.getTreeDoc().setUIContext(uicontext);
		checkException();
		// Passing false hides the properties, where TreeTableView passes true.
		treeTable.showProperties(false);
	}

	/**
	 * Unlike TreeTableView, this does not stop table editing before clearing the context.
	 */
	public void unselected() {
		treeTable.getTreeDoc().setUIContext(null);
	}
}
