/*
 * Preserves the tree's expansion state while the document root is replaced or the view structure
 * changes. bound registers this object on the TreeDoc and on the root node's view logic.
 * beforeRootReplace then takes a snapshot of DocTreeTable's tree state, and afterRootReplace
 * restores it. The two calls must come in that order, with the snapshot held in the state field
 * between them. viewStructureChanged wraps its repaint in the same pair of calls.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.TreeDoc;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener;
import com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;

import java.util.Map;

/**
 * Keeps the expansion state of the tree across root replacements and
 * view structure changes.
 */
public class TreeStateKeeper implements ITreeDocListener, INodeViewListener
{
    private final DocTreeTable tt;
    /**
     * Snapshot taken from getTreeState. Null means no snapshot is pending, and
     * viewStructureChanged uses that to tell whether a root replacement is already under way.
     */
    private Map state;
    
    public TreeStateKeeper(DocTreeTable treeTable)
    {
        tt=treeTable;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener#afterRootReplace()
     */
    public void afterRootReplace()
    {
        // With no prior beforeRootReplace there is nothing to restore. The snapshot is cleared
        // after use, so each one is applied only once.
        if (state!=null)
        {
            tt.setTreeState(state);
            state=null;
        }
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener#beforeRootReplace()
     */
    public void beforeRootReplace()
    {
        state=tt.getTreeState();
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener#bound(com.sap.aii.ib.gui.xmleditor.doc.TreeDoc)
     */
    public void bound(TreeDoc doc)
    {
        // Both registrations are needed. The document listener delivers the root-replace calls,
        // and the view-logic listener delivers viewStructureChanged.
        doc.addTreeDocListener(this);
        doc.getTreeRoot().getDelegate().getViewLogic().addNodeViewListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener#unbound(com.sap.aii.ib.gui.xmleditor.doc.TreeDoc)
     */
    public void unbound(TreeDoc doc)
    {
        // Must mirror bound so that neither listener keeps calling this object after the document
        // is detached.
        doc.removeTreeDocListener(this);
        doc.getTreeRoot().getDelegate().getViewLogic().removeNodeViewListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener#highlighted(com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent)
     */
    public void highlighted(NavigationEvent event)
    {
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener#selected(com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent)
     */
    public void selected(NavigationEvent event)
    {
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener#viewChanged(com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent)
     */
    public void viewChanged(ViewChangedEvent event)
    {
    }
    
    /**
     * Repaints tree and table while keeping the expansion state of the tree.
     * 
     * @see com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener#viewStructureChanged(com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent)
     */
    public void viewStructureChanged(ViewStrucChangedEvent event)
    {
        // If a snapshot is already pending, a root replacement is in progress and its own
        // afterRootReplace will restore the state. Only when no snapshot is pending does this
        // method take and restore one around the repaint.
        boolean keepState=(state==null);
        if (keepState) 
        {
            beforeRootReplace();
        }
        // Runs between snapshot and restore, so the restored expansion state is applied to the
        // refreshed tables.
        repaintTreeAndTable();
        // The tree size is adjusted only when the event reports affected columns, and it is still
        // done before the state is restored.
        if (event.isColumnsAffected())
        {
            tt.adjustTreeSize();
        }
        if (keepState)
        {
            afterRootReplace();
        }
    }
    
    private void repaintTreeAndTable()
    {
        tt.getTable().updateUI();
        tt.getPropertiesTable().updateUI();
    }
}
