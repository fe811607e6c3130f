/*
 * Wraps one inner panel in the centre of a BorderLayout for use inside a scroll pane viewport. It
 * stretches to fill the viewport only along an axis where the viewport is strictly larger than the
 * inner panel's minimum size. Otherwise it falls back to that minimum size, so the scroll pane
 * shows scroll bars. With the no-argument constructor, addPanel must run before any size or
 * tracking query, since those read thePanel.
 */
package com.sap.aii.ib.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class ScrollablePanel extends JPanel implements Scrollable {
    
	private static final long serialVersionUID = 42L;
	private JPanel thePanel;
    
    public ScrollablePanel() {
       
        setLayout(new BorderLayout());
        
    }
    
    /**
     * This constructor also copies the panel's minimum size; with the no-argument constructor,
     * addPanel sets thePanel.
     */
    public ScrollablePanel(JPanel panel) {
       
        setLayout(new BorderLayout());
        addPanel(panel);
        setMinimumSize(thePanel.getMinimumSize());
        
    }
    
    public void addPanel(JPanel panel) {
        add(panel, java.awt.BorderLayout.CENTER);
        thePanel = panel;
    }


    @Override
    public Dimension getPreferredSize() {
        // Only width is checked here. For example, with a 500-pixel viewport and a 300-pixel
        // minimum width, the layout's preferred size is used. At 200 pixels, the full minimum size
        // is returned and horizontal scrolling starts.
        if (getScrollableTracksViewportWidth())
            return super.getPreferredSize();
        else
            return thePanel.getMinimumSize();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return thePanel.getMinimumSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, 
                                          int orientation, 
                                          int direction) {
        // Fixed 10 pixels per step in both orientations and directions, the same value as the
        // block increment.
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, 
                                           int orientation, 
                                           int direction) {
        return 10;
    }

    public boolean getScrollableTracksViewportWidth() {
        
        boolean matchWidth = false;
        if (getParent() instanceof JViewport)
        {
            int vpw = ((JViewport)getParent()).getWidth();

            // The comparison is strict, so a viewport exactly as wide as the minimum width does
            // not track.
            matchWidth =
                    vpw > thePanel.getMinimumSize().width;
        }
        return matchWidth;
    }

    public boolean getScrollableTracksViewportHeight() {
        boolean matchHeight = false;
        if (getParent() instanceof JViewport)
        {
            int vph = ((JViewport)getParent()).getHeight();

            matchHeight =
                      vph > thePanel.getMinimumSize().height;
        }
        return matchHeight;
    }
}
