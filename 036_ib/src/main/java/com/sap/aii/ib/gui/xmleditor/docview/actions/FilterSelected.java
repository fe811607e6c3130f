package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;

import java.util.Iterator;

public class FilterSelected extends FilterAction
{
    public FilterSelected()
    {
        super( new SelectedFilter(), RB_TreeTable.FILTER_SHOW_SELECTED.toString(),
                RB_TreeTable.FILTER_SHOW_SELECTED.toString(), null );
    }

    /**
     * Accepts a node that is selected or has any selected descendant, so the path down to each
     * selected node stays visible.
     */
    private static class SelectedFilter implements INodeFilter
    {
        /**
         * SelectedFilter.accept-method - 
         * Determines whether to use node in tree or not.
         *
         * @param node the node to be checked 
         * @see com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter
         * @return <code>true</code> if node is selected or has child node(s) which is selected, 
         * otherwise <code>false</code>.
         */
        public boolean accept( Node node )
        {
            // Searching the whole subtree first stops at the first accepted descendant; a leaf
            // falls through to its own selection state.
            Iterator nodes = node.getSubElements();
            while( nodes.hasNext() )
            {
                Node item = (Node) nodes.next();
                if( accept( item ) )
                {
                    return true;
                }
            }
            return node.isSelected();
        }
    }
}
