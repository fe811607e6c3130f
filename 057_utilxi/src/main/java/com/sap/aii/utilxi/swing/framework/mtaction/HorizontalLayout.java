/*
 * Places all children of a container left to right in one row, with a fixed gap between them and a
 * 2-pixel border at the top and left. The preferred height is the tallest non-Separator child plus
 * both borders. Separators are positioned but keep their current size.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class HorizontalLayout implements LayoutManager {

    /**
     * This one object is overwritten by preferredLayoutSize and returned by both size methods, so
     * the minimum size equals the last computed preferred size, or 10 by 10 before the first
     * calculation.
     */
    private Dimension dm=new Dimension(10,10);
    private int border=2;
    private int hgap;
    
    public HorizontalLayout(int gap){
        hgap = gap;
    }
    
    public void addLayoutComponent(String name, Component comp) {

    }

    public void layoutContainer(Container cont) {
        Component[] comp = cont.getComponents();
        // The container's own height is forced to the preferred height, and its width is kept.
        cont.setSize(cont.getWidth(),(int)preferredLayoutSize(cont).getHeight());
        int x=border;
        for(int i=0;i<comp.length;i++){
            comp[i].setLocation(x,border);
            Dimension prefSize = comp[i].getPreferredSize();
            
            if(!(comp[i] instanceof Separator)){
                // do not set size for Separators
            	comp[i].setSize(prefSize);
                
            }
            // The step uses the child's actual width, so a Separator counts with its current
            // width. With a gap of 4 and widths of 30 and 20, the children start at x = 2 and x =
            // 36.
            x+=comp[i].getWidth()+hgap;
        }

    }

    public Dimension minimumLayoutSize(Container parent) {
        return dm;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Component[] comp = parent.getComponents();
        int width=0;
        int height=0;
        for(int i=0;i<comp.length;i++){
            Component component = comp[i];
            // A gap is added after every child, the last one included, and no border is added to
            // the width. With widths of 30 and 20 and a gap of 4, the width is 58.
            width+=component.getPreferredSize().width+hgap;
            double compHeight = component.getPreferredSize().getHeight();
            if(!(component instanceof Separator) && compHeight> height){
                height = (int)compHeight;
            }
        }
        dm.width=width;
        // A tallest child of height 20 gives a preferred height of 24.
        dm.height=height+border*2;
        // with the size calculation is the same in minimum and preferred layout
        return dm;
    }

    public void removeLayoutComponent(Component comp) {

    }

}
