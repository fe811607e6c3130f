/*
 * Turns mouse clicks on the tree table into navigation calls on the node currently selected in the
 * DocTreeTable. A single click calls highlighted() once per newly clicked node. A double click
 * calls selected() every time. Both calls are deferred with SwingUtilities.invokeLater, so they
 * run after the current mouse event has been handled. setTreeTable must have run before the first
 * click, and the constructor takes care of that.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Forwards single clicks as highlighting and double clicks as selection
 * to the selected node of the tree table.
 */

public final class SelectionTracker extends MouseAdapter 
{
    private DocTreeTable dtt;
    private NodeDelegate lastHighlightedNode;
    private NodeDelegate lastSelectedNode;
    public SelectionTracker(DocTreeTable treeTable)
    {
        setTreeTable(treeTable);
    }
    
    public void mouseClicked(MouseEvent e) 
    {
        final NodeDelegate selected = dtt.getSelectedNode();
        // A click that leaves no node selected does nothing.
        if (selected != null) 
        {
            int clickCount = e.getClickCount();
            // Counts above two, such as a triple click, match no case and have no effect.
            switch (clickCount)
            {

                case 1 : // highlight only when a different node was clicked
                        // Nodes are compared by reference, so a repeated single click on the same
                        // node is ignored. Swing reports a double click first as a click with
                        // count 1, so a new node is highlighted before it is selected. The case 2
                        // branch never resets lastHighlightedNode.
                        if (lastHighlightedNode!=selected)
                        {
                           lastHighlightedNode=selected;
                            // run after pending Swing events have been processed
                            SwingUtilities.invokeLater(new Runnable()
                            {

                                public void run()
                                {
                                    selected.highlighted();
                                }
                            });
                        }
                        break;
            
                case 2:
                    lastSelectedNode=selected;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            selected.selected();
                        }
                    });
                    break;
            }
        }
    } 

    public void setTreeTable(DocTreeTable _dtt) 
    {
        dtt = _dtt;
    }

}
