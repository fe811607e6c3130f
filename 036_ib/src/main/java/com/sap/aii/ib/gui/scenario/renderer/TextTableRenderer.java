/*
 * Renders each cell of a process table as a text pane whose background, font size, tooltip and
 * border reflect the state of the table's RepositoryDefaultTableModel.
 * getTableCellRendererComponent first sets text and font, and in light status also inserts a
 * scaled green-light icon. It then applies borders in a fixed order: the default border, a colored
 * border when Components reports a color for the cell, a selection border, and finally a focus
 * border. Each later step replaces the earlier border, so the last matching case decides the look.
 * The inner CellBorder paints a gray band along the right and bottom edges.
 */
package com.sap.aii.ib.gui.scenario.renderer;

import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.client.scenario.manager.Components;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ProcessTable;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.utilxi.icons.IconFactory;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Renders a cell as a text pane; one instance is reused for every cell, so each call must reset
 * background, text, font, tooltip and border.
 */
public class TextTableRenderer extends javax.swing.JTextPane implements javax.swing.table.TableCellRenderer, IConstants {
   
    IconFactory factory = IconFactory.getInstance();
    /**
     * Read at construction, before any per-cell setFont, so every call scales from the original
     * font size rather than from the last cell's zoomed size.
     */
    public java.awt.Font defaultFont = this.getFont();
    /**
     * Kept so each call can restore the plain border; without the reset, a colored or focus border
     * from a previous cell would stay on this reused component.
     */
    private final Border defaultBorder = this.getBorder();

    public TextTableRenderer() {
        super();
        // Opaque so the per-cell background color is actually painted.
        setOpaque(true);
    }

    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast requires the table to use a RepositoryDefaultTableModel; any other model throws
        // ClassCastException.
        RepositoryDefaultTableModel model = (RepositoryDefaultTableModel) table.getModel();
        XiDocument doc = model.getProcessDocument();
       
        Components component = new Components();

        if(RepositoryDefaultTableModel.getLightStatus()) {
           
            this.setBackground(darkBlue);
            // The leading newline moves the value to the second line, so the icon inserted at
            // position 0 sits alone on the first line.
            this.setText(value == null  ?  "" : "\n" + value.toString());
            int zoom = model.getZoomFactor();
            int font = defaultFont.getSize();
            int size = 0;
            // At exactly 100 percent the size is shrunk by one point; otherwise it is scaled with
            // integer division, e.g. a 12pt font gives 11 at zoom 100, 18 at zoom 150, and 9 at
            // zoom 75.
            if(zoom == 100){
                size = (font * zoom)/100 - 1 ;
            } else {
                size = (font * zoom)/100;
            }
            this.setFont(new java.awt.Font(defaultFont.getFontName(),defaultFont.getStyle(),size));
            this.setToolTipText(value == null ? null : value.toString());
            //  Load image
            java.awt.Image image = factory.getIconByName("ICON_GREEN_LIGHT").getImageIcon().getImage();
            // Scaled to 20 by 10 pixels so the icon fits above the text line.
            image = image.getScaledInstance(20, 10, java.awt.Image.SCALE_DEFAULT);
            javax.swing.ImageIcon im = new javax.swing.ImageIcon();
            im.setImage(image);
            // Caret moves to the start so insertIcon places the icon before the text.
            this.setCaretPosition(0);
            this.insertIcon(im);
        }
        else
        {
        	if(model.isARISModel()){
        		this.setBackground(IConstants.ARISOperation) ;
        	}
        	else {
        	  this.setBackground(darkBlue);	
        	}
         
            this.setText(value == null  ?  "" : value.toString());
            int zoom = model.getZoomFactor();
            int font = defaultFont.getSize();
            int size = 0;
            if(zoom == 100){
                size = (font * zoom)/100 - 1 ;
            } else {
                size = (font * zoom)/100;
            }
            this.setFont(new java.awt.Font(defaultFont.getFontName(),defaultFont.getStyle(),size));
            this.setToolTipText(value == null ? null : value.toString());
        }
        TableColumnModel cm = table.getColumnModel();
        TableColumn col = cm.getColumn(column);
        String head = (String)col.getHeaderValue();
        ComponentProcess cP = component.getComponentProcessForColumn(table,column);
        // Reset before the conditional borders below, which may each override it in turn.
        this.setBorder(defaultBorder);

        if(component.getColor(column,row,table) != null){
            Border compound = null ;
            
            if(model.isARISModel()){
            	Color swimlaneColor = null ;
            	// Swimlane color: external components use the B2B color, third-party components
            	// their own color, all others the plain process color.
            	if(cP.isExternalComponent())
            	{  	swimlaneColor = IConstants.ARIS_B2BProcess ;            		
            	} 	else  if(cP.isThirdParty()){
            		swimlaneColor = IConstants.ARIS_3rdPartyProcess ;
            	} else {
            		swimlaneColor = IConstants.ARISProcess ;
            	}
             // Layers from outside in: 2px left and right swimlane strips, a 3px interface line, a
             // raised bevel, then 2px padding.
             Border matte = BorderFactory.createMatteBorder(0, 2, 0, 2, swimlaneColor) ;
             Border borderLine = new LineBorder(IConstants.ARISInterface,3) ;
             Border compound1 = BorderFactory.createCompoundBorder(matte,borderLine) ;
             Border borderGray = new SoftBevelBorder(SoftBevelBorder.RAISED,IConstants.ARISInterface.darker(),java.awt.Color.darkGray) ;
             Border compound2 = BorderFactory.createCompoundBorder(compound1,borderGray) ;
             Border empty = BorderFactory.createEmptyBorder(2,2,2,2) ;
             compound = BorderFactory.createCompoundBorder(compound2,empty) ;
            } else {           
             // Outside the raised bevel and its 2px padding, a matte strip of 2px on the bottom
             // and right in the cell color acts as a drop shadow.
             Border border = new SoftBevelBorder(SoftBevelBorder.RAISED, component.getColor(column,row,table).darker(),java.awt.Color.darkGray) ;
             Border empty2 = BorderFactory.createEmptyBorder(2,2,2,2) ;
             Border compound2 = BorderFactory.createCompoundBorder(border,empty2) ;
             Border empty = BorderFactory.createMatteBorder(0,0,2,2,component.getColor(column,row,table)) ;
             compound = BorderFactory.createCompoundBorder(empty,compound2) ;            
            }
            this.setBorder(compound);
        }
        // Selection overrides the colored border and also turns the background light red.
        if(model.isSelectedPS(row,column)){
            Border compound = null ;
            
            if(model.isARISModel()){
            	Color swimlaneColor = null ;
            	// Only the external case gets its own swimlane color here; every other component
            	// uses the process color.
            	if(cP.isExternalComponent())
            		swimlaneColor = IConstants.ARIS_B2BProcess ;
            	else
            		swimlaneColor = IConstants.ARISProcess ;
            
            	Border matte = BorderFactory.createMatteBorder(0, 2, 0, 2, swimlaneColor) ;
            	Border borderLine = new LineBorder(IConstants.ARISInterface,3) ;
            	Border compound1 = BorderFactory.createCompoundBorder(matte,borderLine) ;
            	Border borderRed = new SoftBevelBorder(SoftBevelBorder.RAISED,lightRed,java.awt.Color.GRAY) ;
            	Border compound2 = BorderFactory.createCompoundBorder(compound1,borderRed) ;
            	Border empty = BorderFactory.createEmptyBorder(2,2,2,2) ;
            	this.setBackground(lightRed);
                compound = BorderFactory.createCompoundBorder(compound2,empty) ;                        
            } else {
             // Lowered bevel with 3px padding, inside a 1px matte frame in the cell color.
             Border border = new SoftBevelBorder(SoftBevelBorder.LOWERED,lightRed,java.awt.Color.GRAY) ;
             Border empty2 = BorderFactory.createEmptyBorder(3,3,3,3) ;

             Border compound2 = BorderFactory.createCompoundBorder(border,empty2) ;
             Border empty = BorderFactory.createMatteBorder(1,1,1,1,component.getColor(column,row,table)) ;
             this.setBackground(lightRed);
             compound = BorderFactory.createCompoundBorder(empty,compound2) ;        
            }
            this.setBorder(compound);
        }
        
        // The focus point stores the row in x and the column in y; the focus border is drawn only
        // while a process document is loaded.
        if( ((ProcessTable)table).getFocus() != null &&  doc != null && ((ProcessTable)table).getFocus().y == column && ((ProcessTable)table).getFocus().x == row) {
            
            // The background is left as set above, so a focused cell keeps its selection or base
            // color and only the border changes.
            Border border = new SoftBevelBorder(SoftBevelBorder.LOWERED,darkRed,darkRed) ;
            Border empty2 = BorderFactory.createEmptyBorder(3,3,3,3) ;
            Border compound2 = BorderFactory.createCompoundBorder(border,empty2) ;
            Border empty = BorderFactory.createMatteBorder(1,1,1,1,component.getColor(column,row,table)) ;
            Border compound = BorderFactory.createCompoundBorder(empty,compound2) ;
            this.setBorder(compound);
        }

        return this;

    }

    class CellBorder implements javax.swing.border.Border {
                        
        Color colorStatus;

        public CellBorder(Color c) {
            colorStatus = c;
        }
        public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h) {
            java.awt.Insets insets = getBorderInsets(c);
            g.setColor(java.awt.Color.gray);
            // Draws a 3-pixel band starting at the right inset over the full height, and the next
            // line does the same along the bottom inset.
            g.fillRect(x + w - insets.right, y, 3, h);
            g.fillRect(x, y + h - insets.bottom, w, 3);
        }
        public boolean isBorderOpaque() {
            return false;
        }
        public java.awt.Insets getBorderInsets(java.awt.Component c) {
            // Fixed 2-pixel insets on every side, which fix where the gray bands start.
            return new java.awt.Insets(2, 2, 2, 2);
        }
    }  
}
