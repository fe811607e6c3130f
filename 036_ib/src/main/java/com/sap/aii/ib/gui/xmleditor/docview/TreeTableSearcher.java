/*
 * Searches the document tree of a DocTreeTable for the first node whose name or "value" property
 * matches a string, ignoring case, and selects that node in the table. highlightFirst stores the
 * search string and starts from the document root. highlightNext reuses the stored string and
 * starts from the current selection, or from the root if nothing is selected. Matching walks a
 * filtered iterator over the subsequent nodes, and the mode set by configure decides what counts
 * as a match. A full-path toggle among the tool actions decides whether short names or full node
 * names are compared.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.docview.actions.CustomizeTreeAction;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;

import java.util.Iterator;

import javax.swing.Action;

public class TreeTableSearcher implements ISearchable
{
    private String searchField;
    private DocTreeTable treeTable;
    // match mode: 1 equals, 2 prefix, 3 contains, 4 contains in last path segment
    private int option = 0x04;

    public TreeTableSearcher(DocTreeTable _treeTable)
    {
        this.treeTable=_treeTable;
    }

    public void cleanUp() 
    {

    }

    public void configure(int flag)
    {

        // No range check is made. A flag outside 1 to 4 reaches the default branch of valueMatch,
        // and then nothing ever matches.
        option=flag;
    }
    
    public boolean highlightFirst(String nodeName)
    {

        this.searchField=nodeName;

        // The search starts at the document root. A root with no children returns false and leaves
        // the selection untouched.
        NodeDelegate first = treeTable.getTreeDocRoot().getDelegate();

        if (first.getChildCount() == 0)
        {
            return false;
        }
        else
        {
            return findNode(first, nodeName);
        }

    }

    public boolean highlightNext()
    {

        // Precondition: highlightFirst has already run. Until then searchField is null, and the
        // lowercase step in findNode0 would fail.
        return findNext(searchField);
    }

    private boolean findNext(String nodeName)
    {
        NodeDelegate sel=treeTable.getSelectedNode();

        if (sel==null)
        {
            sel=treeTable.getRoot().getDelegate();
        }

        if (sel!=null)
        {
            // Each call starts from the currently selected node, so selecting a match moves the
            // starting point of the next call.
            Node f=findNode0(sel,nodeName);
            if (f!=null)
            {

                treeTable.setSelection(f);
                return true;
            }
        }

        return false;

    }

    private boolean findNode(NodeDelegate current,String nname)
    {      
        Node f=findNode0(current,nname);
        if (f!=null)
        {
            treeTable.setSelection(f);
            return true;
        }

        return false;
    }

    private Node findNode0(NodeDelegate current,String sstring)
    {
        boolean isFullPathName = false;
        // Looks for ShowFullPathAction by exact class among the tool actions. The first one found
        // supplies its toggle state. If none is present, short names are compared.
        Action[] actions = treeTable.getToolActions().getActions();
        for (int i=0;i< actions.length; i++)
        {
            if (!CustomizeTreeAction.ShowFullPathAction.class.equals(actions[i].getClass())) continue;
            
            isFullPathName = ((MTToggleAction) actions[i]).isToggled();
            break;
        }
        return findNode0(current, sstring, isFullPathName);
    }
        
    private Node findNode0(NodeDelegate current,String sstring, boolean isFullPathName)
    {       
        // Both the search string and the candidates are lowercased, so "Order" finds a node named
        // "order".
        sstring = sstring.toLowerCase();
        
        Iterator iter=current.getNode().subsequentNodes();
        ((Node.SubsequentsIter)iter).setFilter(true);
        while (iter.hasNext())
        {            
            Node item=(Node)iter.next();

            // When the tree hides its root, parentless nodes are skipped, so an invisible row is
            // never selected.
            if (!treeTable.getTree().isRootVisible() && (item.getParent() == null)) continue;

            // The full-path toggle picks getNodeName over getName. Mode 4 later cuts a full name
            // down to its last segment.
            String itemName = !isFullPathName?item.getName():item.getNodeName();
            itemName = itemName.toLowerCase();

            String value= null;            
            value = item.getProperty("value");       
            if (value != null) value = value.toLowerCase();
            // A node matches if either its name or its value matches. Iteration order decides the
            // winner, and the first match is returned at once.
            boolean match = valueMatch( itemName,sstring)|| valueMatch(value,sstring) ;
            if (match)
            {      
                return item;         
            }

        }
        return null;
    }
        
    private boolean valueMatch(String value, String sstring)
    {
        boolean match=false;
        
        // A node without a "value" property arrives here with null and simply does not match on
        // its value.
        if (value == null) return false;
              
        switch ( option)
        {
            case 1:
                {
                    if (value.equals(sstring))
                    {
                        match= true;
                    }
                    break;
                }

            case 2:
                {
                    if (value.startsWith(sstring))
                    {
                        match = true;
                    }
                    break;
                }
                
            case 3:
                {
                    if (value.indexOf(sstring)>=0)
                    {
                        match=true;
                    }
                    
                    if (value.indexOf(sstring)>=0)
                    {
                        match = true;
                    }
                    
                    break;
                }
            case 4:
            {
                
                String fieldName;
                // For "a/b/order" and search "ord", substring from lastIndexOf('/') gives
                // "/order". The slash is kept, the segment contains "ord", and the node matches. A
                // value without a slash is compared whole.
                if (value.indexOf('/')>=0)
                {
                     fieldName = value.substring(value.lastIndexOf('/'));
                }
                else
                {
                    fieldName = value;
                }
             
                if (fieldName.indexOf(sstring)>=0)
                {
                    match=true;
                }
                
                if (fieldName.indexOf(sstring)>=0)
                {
                    match = true;
                }
            
                break;
            }
            // Covers every flag other than 1 to 4, including 0, so such a mode never matches.
            default:
                match = false;
        }    
        return match;       
    }
}
