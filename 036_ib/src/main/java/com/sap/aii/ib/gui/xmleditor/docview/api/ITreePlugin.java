package com.sap.aii.ib.gui.xmleditor.docview.api;

import com.sap.aii.ib.gui.xmleditor.doc.IViewLogicPlugin;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;

/**
 * Extension point for a DocTreeTable, called on attach and detach, and per node for view logic and
 * tool tips.
 */
public interface ITreePlugin {
    public void attached( DocTreeTable _treeTable );
    public void detached( DocTreeTable _treeTable );
    public IViewLogicPlugin createViewLogicPlugin( NodeDelegate _delegate );
    /**
     * Returns the tool tip for the node behind the given delegate.
     */
    public String getToolTip( NodeDelegate _delgate );
    
    /**
     * Called to define whether dragging and renaming of nodes is allowed.
     * @return <b>true</b> - reordering is allowed; <b>false</b> - reordering is forbidden
     */
    public boolean isReorderingAllowed( );
    
    /**
     * Determines mode of resizing for first and all other columns in the DocTreeTable
     * when view switched from TT to PureTree
     * @return value that shows how to deal with columns when view in switching to PureTree
     */
    public int resizeModeInTTView( );
    
    /**
     * Specifies when document will be opened in Pure Tree by default
     * @return <b>true</b> if PureTree should be used by default,
     *         <b>false</b> if TT should be default.
     */
    public boolean showPureTree( );
}
