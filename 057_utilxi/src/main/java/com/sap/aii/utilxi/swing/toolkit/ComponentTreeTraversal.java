package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.IbSystem;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Class for traversing a component hierarchie.
 * Use method "traverse" to start traversal
 */
public abstract  class ComponentTreeTraversal
{
    public static final short CONTINUE      = 0;
    public static final short SKIP_CHILDREN = 1;
    public static final short BREAK         = 2;
    
    /**
     * Set only when a BREAK occurs and never reset, so after a completed traversal it still holds
     * any earlier break.
     */
    private Component breakpoint = null;
    protected boolean printDebugInfo = false;
    private int indentation = 0;
    
    /**
     * Start traversal.
     * For each component, startComponent() is called first and 
     * endComponent() is called when all sub components have been traversed.
     * 
     * Their return values control traversal:
     * CONTINUE:      continue as usual (default)
     * SKIP_CHILDREN: for startComponent: does not traverse sub trees.
     * BREAK:         breaks directly, stored breakpoint of argument passed.
     * 
     * @return false on break (BREAK), true otherwise
     */
    public boolean traverse(final Component c)
    {
        if(printDebugInfo) 
        {
            printDebugInfo(indentationString() + "<" +c.getClass().getName()+ ">");
            indentation++;
        }
        short result = startComponent(c);
        if(result == BREAK)
        {
            if(printDebugInfo) 
            {
                printDebugInfo(indentationString() + "BREAK");
                indentation--;
            }
            breakpoint = c;
            return false;
        }
        if(result == SKIP_CHILDREN && printDebugInfo)
        {
            printDebugInfo(indentationString() + "SKIP_CHILDREN");
        }
        
        // Children are visited only for Containers and only when startComponent did not return
        // SKIP_CHILDREN. endComponent is still called after a skip.
        if(result != SKIP_CHILDREN && c instanceof Container)
        {
            Component[] children = getChildren((Container)c);
            if(children != null)
            {
                for(int i=0; i<children.length; i++)
                {
                    boolean doContinue = traverse(children[i]);
                    if(!doContinue)
                    {
                        // A break in a child ends this level at once without calling endComponent
                        // for the ancestors, and the debug indentation is unwound one level per
                        // return.
                        if(printDebugInfo) indentation--;
                        return false;
                    }
                }
            }
        }
        result = endComponent(c);
        if(printDebugInfo)
        {
            indentation--;
            printDebugInfo(indentationString() + "</" +c.getClass().getName()+ ">");
        }
        if(result == BREAK)
        {
            if(printDebugInfo) printDebugInfo(indentationString() + "BREAK");
            breakpoint = c;
            return false;
        }
        return true;
    }

    /**
     * Returns the component passed to traverse() on which
     * startComponent or endComponent returned BREAK
     * 
     * @return component on which break returned
     */
    public Component getBreakpoint()
    {
        return breakpoint;
    }
    
    public abstract short startComponent(Component c);
    
    public short endComponent(@SuppressWarnings("unused") Component c)
    {
        return CONTINUE;
    }
    
    private static LayoutComparator comparator = new LayoutComparator();
    
    private static Component[] getChildren(Container cont)
    {
        // Children are sorted in place on the array copy that getComponents returns, top to bottom
        // and then left to right, so the visiting order follows the on-screen positions.
        cont.getLayout();
        Component[] children = cont.getComponents();
        Arrays.sort(children, comparator);
        return children;
    }

    private static class LayoutComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            Component c1 = (Component)o1;
            Component c2 = (Component)o2;

            // Uses plain subtraction of coordinates; only the sign is returned, so -1, 0 or 1.
            int yd = c1.getY() - c2.getY();
            if(yd == 0)
            {
                int xd = c1.getX() - c2.getX();
                if(xd == 0) return 0;

                return xd < 0 ? -1 : 1;
            }

            return yd < 0 ? -1 : 1;
        }
    }
    
    protected String indentationString()
    {
        StringBuffer buf = new StringBuffer();
        for(int i=0; i<indentation; i++)
        {
            buf.append("  "); // NOI18N
        }
        return buf.toString();
    }

   private static void printDebugInfo(Object pValue) {
       IbSystem.err.println(pValue);
   }
}
