/*
 * Shows one page of a Printable on a panel at a zoom factor: it paints white paper the size of the
 * page, scales the graphics, then lets the Printable draw the page. The Printable, page format and
 * page index must be set before painting.
 */
package com.sap.aii.utilxi.swing.toolkit.output;

import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

class PreviewPanel extends JPanel 
{
    Printable p;
    PageFormat pageFormat;
    int page;
    double zoom = 1.0; 
     
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        Color save = g.getColor();
        
        // draw white paper
        g.setColor(Color.white);
        // At zoom 0.5, a 612 x 792 page fills 306 x 396 pixels.
        g.fillRect(0, 0, (int)((pageFormat.getWidth() + 1) * zoom), (int)((pageFormat.getHeight() + 1) * zoom));
        
        g.setColor(save);
                   
        if (g instanceof Graphics2D)
        {
            Graphics2D g2 = (Graphics2D)g;
            // Scaling first lets the Printable draw in page coordinates.
            g2.scale(zoom, zoom);
        }

        try
        {            
            p.print(g, pageFormat, page);
        }
        catch (PrinterException e)
        {
            // paintComponent cannot throw PrinterException, so it is rethrown unchecked.
            throw new UnexpectedException(e);
        }
    }
    
    public Dimension getPreferredSize()
    {
        // Sized from the page format times the zoom.
        return new Dimension((int)(pageFormat.getWidth() * zoom), (int)(pageFormat.getHeight() * zoom));
    }
}
