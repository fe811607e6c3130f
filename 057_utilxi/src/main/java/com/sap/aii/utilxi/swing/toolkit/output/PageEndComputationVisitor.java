package com.sap.aii.utilxi.swing.toolkit.output;

import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Finds the first leaf that starts inside the page and extends past its end, and moves the page
 * end up to that leaf's top.
 */
class PageEndComputationVisitor implements ViewVisitor
{
    /**
     * Flag indicating all calculations done.
    */
    public boolean isDone;
    
    public double pageStart;
    public double pageEnd;
    
    public int pageNum;
    
    public double docSize;
    
    /**
     * Return whether calculations are done.
    */
    public boolean isDone()
    {
        return isDone;
    }

    public void visitingLeaf(View view, Shape viewShape)
    {            
        double minY = viewShape.getBounds2D().getMinY();
        double maxY = viewShape.getBounds2D().getMaxY();

        // look, whether the view's shape lies
        // on (whitespace) and overlaps bottom of page
        if ( minY > pageStart &&
             minY < pageEnd &&
             maxY > pageEnd )
        {
            pageEnd = minY;
            Element el = view.getElement();
            el.getStartOffset();
            el.getEndOffset();
            el.getDocument();
            // Stops the traversal at the first leaf that matches; the caller then runs another
            // pass with the new end.
            isDone = true;
        }
    }

    public void visitingBranch(View view, Shape viewShape)
    {
        // nothing to do for branches
    }
}
