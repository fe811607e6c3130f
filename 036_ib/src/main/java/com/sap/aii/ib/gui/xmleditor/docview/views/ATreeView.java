package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.MultiViewEditor;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import javax.swing.JComponent;

/**
 * Abstract class for tree on multiviews. All other views based on tree model, should inherits 
 * this class.
 */
public abstract class ATreeView {

	/** The tree table doc. */
	protected DocTreeTable treeTable;

	/** Interface between tree doc and other Doc. */
	protected UIContext uicontext;
	
	/**
	 * Instantiates new tree view object.
	 * 
	 * @param _treeTable
	 *            tree table associated
	 */
	public ATreeView(DocTreeTable _treeTable) {
		// Subclasses rely on treeTable being non-null; a null table fails on the first attached or
		// getComponent call.
		treeTable = _treeTable;
	}

	/**
	 * Attached to MultiViewEditor the editor schema view.
	 * 
	 * @param editor
	 *            multiview editor
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#attached(com.sap.aii.ib.gui.xmleditor.docview.MultiViewEditor)
	 */
	public void attached(MultiViewEditor editor) {
		// The table and its schema are handed to the editor before the UI context is created;
		// uicontext stays null until this runs, and selected() in subclasses passes that value to
		// the tree doc.
		editor.setTreeTable(treeTable);
		editor.setSchema(treeTable.getTreeDoc().getSchema());
		uicontext = new UIContext(editor);
	}
	
	/**
	 * Gets the toolbar actions to be added in multiview editor toolbar.
	 * 
	 * @return the addon actions
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getAddOnActions()
	 */
	public MTActionGroup getAddOnActions() {
		return treeTable.getToolActions();
	}

	/**
	 * Get the component associated with this view.
	 * 
	 * @return the tree table of this view.
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getComponent()
	 */
	public JComponent getComponent() {
		return treeTable;
	}

	/**
	 * Gets the searchable engine associated with the current component.
	 * 
	 * @return the searchable
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getSearchable()
	 */
	public ISearchable getSearchable() {
		return treeTable.getSearcher();
	}
	
	/**
	 * Lets the tree document show its recorded exceptions.
	 */
	protected void checkException() {
		// Called when a view is selected so problems recorded while another view was active become
		// visible.
		treeTable.getTreeDoc().showException();
	}
}
