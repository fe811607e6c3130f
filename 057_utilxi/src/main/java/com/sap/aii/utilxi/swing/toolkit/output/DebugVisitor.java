package com.sap.aii.utilxi.swing.toolkit.output;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.text.View;

/**
 * Outlines view shapes during printing: every leaf in the current color, branches in blue only
 * when drawBranchShape is set.
 */
class DebugVisitor implements ViewVisitor
{
    /**
     * The graphics context to draw on.
    */
    public Graphics2D graphics;
    
    /**
     * Whether a branch's shape has to be drawn.
    */
    public boolean drawBranchShape = false;
    
    /**
     * Never finishes early, so the traversal visits every view.
     */
    public boolean isDone()
    {
        // always false for this visitor
        return false;
    }
    
    public void visitingLeaf(View view, Shape viewShape)
    {
        // here always draw
        drawShape(viewShape, null);
    }


    public void visitingBranch(View view, Shape viewShape)
    {
        if (drawBranchShape)
            drawShape(viewShape, Color.blue);
    }

    private void drawShape(Shape viewShape, Color color)
    {
        Color save = null;
        
        if (color != null)
        {
            // The color is swapped only when one is given and put back afterwards, so the caller's
            // graphics state is unchanged.
            save = graphics.getColor();
            graphics.setColor(color);
        }
    
        graphics.draw(viewShape);
    
        if (color != null)
            graphics.setColor(save);
    }
}
