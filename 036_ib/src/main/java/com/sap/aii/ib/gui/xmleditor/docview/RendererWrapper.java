/*
 * Adapts an IDocViewRenderer to Swing's TreeCellRenderer interface. The JTree asks for a component
 * per row through getTreeCellRendererComponent. The wrapper checks that the row value is a
 * NodeDelegate and forwards it, together with the state flags, to the delegate, which supplies the
 * component.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocViewRenderer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wrapper for tree cell renderers. It passes each node to the actual
 * document view renderer.
 */
public class RendererWrapper implements TreeCellRenderer 
{
    private IDocViewRenderer delegate;
    
    RendererWrapper(IDocViewRenderer delegate)
    {
        this.delegate=delegate;
    }
    
    public IDocViewRenderer getDelegate()
    {
        return delegate;
    }
    
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus)
    {
        // Any value that is not a NodeDelegate is rejected. A null value fails earlier, in
        // getClass, with a NullPointerException.
        if (!(value instanceof NodeDelegate))
        {
            throw new IllegalArgumentException(
                "value is of "+value.getClass().getName()+" type and not NodeDelegate");
        }
        
        // The tree argument is not passed on; the delegate gets only the node and the flags.
        return delegate.getRenderer((NodeDelegate)value,selected,expanded,leaf,row,hasFocus);
    }
}
