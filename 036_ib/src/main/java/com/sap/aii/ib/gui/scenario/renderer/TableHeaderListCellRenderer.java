/*
 * Draws one line of a table header list as a centred label. On the first line when showBPIcon is
 * set, or the fourth when showB2BIcon is set, it adds the business process or party icon scaled by
 * the zoom percentage. It then left-aligns that label and widens the icon-text gap, so the text
 * still sits near the middle of a header taken as 130 pixels wide at 100 percent zoom.
 */
package com.sap.aii.ib.gui.scenario.renderer;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.scenario.IConstants;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class TableHeaderListCellRenderer
    implements ListCellRenderer, IConstants
{

    /**
     * One delegate label serves every line; the delegate clears the icon for non-icon values on
     * each call, so lines without an icon lose the previous line's icon.
     */
    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    
    public boolean showBPIcon;
    
    public boolean showB2BIcon;
    
    /**
     * Zoom percentage; 100 means unscaled.
     */
    private int zoom;
    
    /**
     * Base font used to measure the text width, not the zoomed font of the list.
     */
    private Font font;
    
    public TableHeaderListCellRenderer(boolean showBPIcon,boolean showB2BIcon,int zoom,Font font)
    {
        this.showBPIcon = showBPIcon;
        this.showB2BIcon = showB2BIcon;
        this.zoom = zoom;
        this.font = font;
    }
    
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        
        JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value,
                index, isSelected, cellHasFocus);
        
        int defaultHeight;
        int defaultWidth;
        
        renderer.setHorizontalAlignment(JLabel.CENTER);
        // Label width taken as 130 pixels scaled by zoom, e.g. 195 at zoom 150.
        int labelWidth = (130*zoom)/100;
        int textWidth = SwingUtilities.computeStringWidth(renderer.getFontMetrics(
                font),value.toString().trim());
        int iconWidth = 0;
        ImageIcon iconBPNew;
        ImageIcon imageB2BNew;
        
        if(index == 0 && showBPIcon)
        {
            
            defaultHeight = XiIcons.BUSINESSPROCESS.getIconHeight();
            defaultWidth = XiIcons.BUSINESSPROCESS.getIconWidth();
            
            // The icon's stored size is scaled by the zoom percentage, e.g. 16 pixels become 24 at
            // zoom 150.
            Image imageBP = (XiIcons.BUSINESSPROCESS.getImageIcon()).getImage().
                getScaledInstance(((defaultHeight*zoom)/100),((defaultWidth*zoom)/100),
                Image.SCALE_DEFAULT);
            iconBPNew = new ImageIcon(imageBP);
            renderer.setIcon(iconBPNew);
            renderer.setHorizontalAlignment(SwingUtilities.LEFT);
            renderer.setHorizontalTextPosition(SwingUtilities.RIGHT);
            iconWidth = iconBPNew.getIconWidth();
            
            // Puts the text centre near the label centre: with label 195, icon 24 and text 60
            // wide, gap = 97 - 24 - 30 = 43, so the text spans 67 to 127 around 97; gaps of 4 or
            // less become 4.
            int gap = (labelWidth/2) - iconWidth - (textWidth/2);
            if(gap > 4)
            {
                renderer.setIconTextGap(gap);
            }
            else
            {
                renderer.setIconTextGap(4);
            }
        }
        else if(index == 3 && showB2BIcon)
        {
            // The party icon on the fourth line is scaled and placed the same way as the business
            // process icon.
            defaultHeight = XiIcons.PARTY.getIconHeight();
            defaultWidth = XiIcons.PARTY.getIconWidth();
            
            Image imageB2B = (XiIcons.PARTY.getImageIcon()).getImage().
                getScaledInstance(((defaultHeight*zoom)/100),((defaultWidth*zoom)/100),
                Image.SCALE_DEFAULT);
            imageB2BNew = new ImageIcon(imageB2B);
            renderer.setIcon(imageB2BNew);
            renderer.setHorizontalAlignment(SwingUtilities.LEFT);
            renderer.setHorizontalTextPosition(SwingUtilities.RIGHT);
            iconWidth = imageB2BNew.getIconWidth();
            int gap = (labelWidth/2) - iconWidth - (textWidth/2);
            if(gap > 4)
            {
                renderer.setIconTextGap(gap);
            }
            else
            {
                renderer.setIconTextGap(4);
            }
        }
            
              
            // Every line shows the full untrimmed value, although the gap above was computed from
            // the trimmed text.
            renderer.setText(value.toString());
            return renderer;
 
        
    }
}
