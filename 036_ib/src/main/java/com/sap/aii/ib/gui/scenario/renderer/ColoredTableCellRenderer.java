/*
 * Paints each cell of the process table as an icon or as text, then colours it. Swing calls
 * getTableCellRendererComponent, which reconfigures one shared DefaultTableCellRenderer label and
 * records the cell position in rowOfCell and colOfCell. It then calls configureRenderer, which
 * reads colOfCell, so those fields must be set first. configureRenderer picks a start or end
 * marker, a shape from the model's IconFactory, a grid marker or plain text, depending on which
 * neighbouring cells the model says hold process steps. The background and border are chosen
 * afterwards from the column's colour, the model's ARIS flag and the table's focus point.
 */
package com.sap.aii.ib.gui.scenario.renderer;

import com.sap.aii.ib.client.scenario.manager.Components;
import com.sap.aii.ib.client.scenario.manager.ProcessStep;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ProcessTable;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>Class ColoredTableCellRenderer</code>
 * This class is used for rendering the cells of the process table.
 */
public class ColoredTableCellRenderer implements TableCellRenderer, IConstants
{
    /**
     * One delegate label serves every cell; its own render call resets colours, border and text
     * each time, and configureRenderer sets the icon in every branch.
     */
    private DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    /**
     * Supplies per-cell colours by column and row; one instance is shared by all cells this
     * renderer draws.
     */
    private Components component = new Components();

    /**
     * Position of the cell being rendered, written at the start of each render call; colOfCell is
     * later overwritten with the model column index.
     */
    private int rowOfCell;

    private int colOfCell;
    
    /**
     * Empty one-pixel border put on the focused cell in place of the focus border the delegate
     * set.
     */
    protected static Border noFocusBorder =
       new EmptyBorder(1, 1, 1, 1); 

    /**
     * Chooses the cell's icon and text from what the model holds at and next to the cell; the
     * header is read through colOfCell rather than the column parameter, so that field must
     * already hold this cell's column.
     */
    private void configureRenderer(JTable table, JLabel tableRenderer,
        int row, int column, Object value, String str)
    {
       
        // The table must use a RepositoryDefaultTableModel; any other model makes this cast throw
        // ClassCastException.
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table
            .getModel();
        int xmax = table.getColumnModel().getColumn(column).getWidth();
        int ymax = table.getRowHeight(row);
        TableColumnModel cm = table.getColumnModel();
        TableColumn col2 = cm.getColumn(colOfCell);
        String head = (String)col2.getHeaderValue();
        ProcessStep ps = new ProcessStep();
        
        // Model lookups take the column first, then the row; a cell directly above a starting
        // process step gets the start marker, e.g. row 2 when the step sits at row 3 of the same
        // column.
        if (tm.getProcessStepIdentification(column, row + 1) != null
                && ps.checkIfProcessStepIsStartingPoint(table,row+1,column))
        {
            tableRenderer.setIcon(new ColorizedIcon_t(Color.black, xmax, ymax));
            tableRenderer.setText("");
        } else if (tm.getProcessStepIdentification(column, row - 1) != null
                && ps.checkIfProcessStepIsEndingPoint(table,row-1,column))
        {
            // A cell directly below an ending process step gets the end marker; if both tests
            // apply, the start marker wins because it is tested first.
            tableRenderer.setIcon(new ColorizedIcon_e(Color.black, xmax, ymax));
            tableRenderer.setText("");
        } else if (tm.getProcessStepIdentification(column, row) == null)
        {
            // Only cells without a process step get a shape or grid marker; a non-empty cell
            // string names the shape the factory draws.
            IconFactory fac = tm.getFacInstance();
            if (!(str.equals("")))
            {
                tableRenderer.setIcon(new ColorizedIcon(fac, str, Color.black,
                        xmax, ymax));
                tableRenderer.setText("");
                // The focus point stores the row in x and the column in y; when it points at this
                // cell it is cleared, so the focus does not stay on a cell showing a shape.
                if (((ProcessTable) table).getFocus() != null
                        && ((ProcessTable) table).getFocus().y == column
                        && ((ProcessTable) table).getFocus().x == row)
                {
                    ((ProcessTable) table).focusPosition = null;
                }
            } else if (row % 2 != 0 && column % 2 != 0
                    && tm.getValueAt(row, column) == "" && !(head.equals("")) 
                    && tm.getGridStatus())
            {
                // Grid marker only for an empty cell in an odd row and odd column, under a
                // non-empty header, while grid status is on; row 1, column 3 qualifies, row 2 does
                // not.
                tableRenderer.setIcon(new ColorizedIcon_x(Color.darkGray,
                        xmax, ymax));
            } else {
                tableRenderer.setIcon(null);
                tableRenderer.setText((String) value);
            }
        } else {
            // A cell holding a process step shows its value as text, with no icon.
            tableRenderer.setIcon(null);
            tableRenderer.setText((String) value);
        }
    }

    /**
     * This method renders the cell using an inner class ColorizedIcon
     * containing the polygon shapes
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {

        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table
            .getModel();
        
        // Set before configureRenderer, which reads colOfCell to find the column header.
        rowOfCell = row;
        colOfCell = column;
        // The delegate returns itself, already holding default selection colours, its focus border
        // and the value as text.
        tableRenderer = (DefaultTableCellRenderer) tableRenderer
            .getTableCellRendererComponent(table, value, isSelected, hasFocus,
                rowOfCell, colOfCell);
        String str = (String)table.getValueAt(rowOfCell,colOfCell);   
        
        configureRenderer(table, tableRenderer, rowOfCell, colOfCell, value,str);
        // These replace the delegate's colours with the table's own; a selected cell skips the
        // colouring below and so keeps the table background.
        tableRenderer.setOpaque(true); 
        tableRenderer.setFont(table.getFont());
        tableRenderer.setForeground(table.getForeground());
        tableRenderer.setBackground(table.getBackground()); 
        int xmax = table.getColumnModel().getColumn(colOfCell).getWidth();
        int ymax = table.getRowHeight(rowOfCell);
        TableColumnModel cm = null;
        TableColumn col2 = null;
        String head = null;


        if (hasFocus)
        {
            tableRenderer.setBorder(noFocusBorder);
        }

        if (!isSelected)
        {
            // From here colOfCell is a model index; the parity and header tests use it, while the
            // colour lookups still receive the view column.
            colOfCell = table.convertColumnIndexToModel(colOfCell);

            // Odd columns with a non-empty header take their colour from Components; every even
            // column ends up light blue.
            if (colOfCell % 2 != 0)
            {
                cm = table.getColumnModel();
                col2 = cm.getColumn(colOfCell);
                head = (String) col2.getHeaderValue();
                if (!head.equals(""))
                {
                    String i = (String)table.getValueAt(rowOfCell,colOfCell);
                    
                    if (component.getColor(column, row, table) != null)
                    {
                        Color color = component.getColor(column, row, table);
                        tableRenderer.setBackground(color);
                        // In an ARIS model a cell whose colour equals ARISInterface also gets
                        // two-pixel left and right edges in the colour of row 0 of the same
                        // column.
                        if(tm.isARISModel() && color.equals(ARISInterface))
                        { 
                            tableRenderer.setBorder(new MatteBorder(0,2,0,2,
                                    component.getColor(column,0,table)));
                        }
                    } else
                    {
                        // Without a colour from Components the cell falls back to light blue for
                        // ARIS models and dark blue otherwise.
                        if (tm.isARISModel())
                        {
                            tableRenderer.setBackground(lightBlue);
                        } else
                        {
                            tableRenderer.setBackground(darkBlue);
                        }
                    }
                    // The focus highlight needs an empty cell that matches the focus point, has a
                    // colour and has grid status on.
                    if (((ProcessTable) table).getFocus() != null
                            && tm.getProcessStepIdentification(
                                    colOfCell,rowOfCell) == null
                            && ((ProcessTable) table).getFocus().y == column
                            && ((ProcessTable) table).getFocus().x == row
                            && tm.getGridStatus()
                            && component.getColor(column, row, table) != null)
                    {
                        tableRenderer.setBackground(
                                component.getColor(column, row, table));
                        // The border is built inside out: three pixels of padding, a lowered dark
                        // red soft bevel around it, and a one-pixel edge in the cell colour
                        // outermost.
                        Border border = new SoftBevelBorder(1, darkRed,
                                darkRed);
                        Border empty2 = BorderFactory.createEmptyBorder(3, 3,
                                3, 3);
                        Border compound2 = BorderFactory.createCompoundBorder(
                                border, empty2);
                        Border empty = BorderFactory.createMatteBorder(1, 1,
                                1, 1, component.getColor(column, row, table));
                        Border compound = BorderFactory.createCompoundBorder(
                                empty, compound2);
                        tableRenderer.setBorder(compound);
                    }
                } else
                {
                    if (tm.isARISModel())
                    {
                        tableRenderer.setBackground(lightBlue);
                    } else
                    {
                        tableRenderer.setBackground(darkBlue);
                    }
                }
            } else
            {
                if (tm.isARISModel())
                {
                    tableRenderer.setBackground(lightBlue);
                } else
                {
                    String i = (String)table.getValueAt(row,column);
                    
                    tableRenderer.setBackground(lightBlue);
                }
            }
        }
        return tableRenderer;
    }   

    /**
     * Grid marker: short corner brackets in all four corners, outer lines white on top and left
     * and dark grey on bottom and right, inner lines grey on top and left and white on bottom and
     * right.
     */
    class ColorizedIcon_x implements Icon
    {
        Color color;

        int xmax;

        int ymax;

        public ColorizedIcon_x(Color c, int x, int y)
        {// construct a ColorizedIcon with a specified color
        	this.xmax = x;
            this.ymax = y;
            this.color = c;
        }

        /**
         * Draws from the component origin using the stored cell size; the x and y passed in are
         * not used.
         */
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            g.setColor(color);
            g.setColor(Color.white);
            // Arm lengths follow the cell size: in a 100 by 70 cell the top-left arm reaches x
            // 100/10-3 = 7 and y 70/7-3 = 7, and the top-right arm starts at x 100-10+2 = 92.
            g.drawLine(0,0,xmax/10-3,0);
            g.drawLine(0,0,0,ymax/7-3);
            
            g.setColor(Color.white);
            g.drawLine(xmax-xmax/10+2, 0, xmax-1, 0);
            g.setColor(Color.darkGray);
            g.drawLine(xmax-1, 0, xmax-1, ymax/7 -3);
            
            g.setColor(Color.white);
            g.drawLine(0, ymax-ymax/7 +3, 0, ymax-1);
            g.setColor(Color.darkGray);
            g.drawLine(0, ymax-1, xmax/10-3, ymax-1);
            
            g.setColor(Color.darkGray);
            g.drawLine(xmax-1, ymax-ymax/7+3, xmax-1, ymax-1);
            g.setColor(Color.darkGray);
            g.drawLine(xmax-xmax/10 +2, ymax-1, xmax-1, ymax-1);
            
            g.setColor(Color.gray);
            g.drawLine(1, 1, xmax/10-3, 1);
            g.drawLine(1, 1, 1, ymax/7 +1 -3);
            
            g.setColor(Color.gray);
            g.drawLine(xmax-xmax/10+2, 1, xmax-2, 1);
            g.setColor(Color.white);
            g.drawLine(xmax-2, 1, xmax-2, ymax/7 +1 -3);
            
            g.setColor(Color.gray);
            g.drawLine(1, ymax-ymax/7 +3, 1, ymax-2);
            g.setColor(Color.white);
            g.drawLine(1, ymax-2, xmax/10-3, ymax-2);
            
            g.drawLine(xmax-2, ymax-ymax/7+3, xmax-2, ymax-2);
            g.drawLine(xmax-xmax/10 +2, ymax-2, xmax-2, ymax-2);

        }

        /**
         * Reports zero size, so the label reserves no room for the icon even though its drawing
         * covers the whole cell.
         */
        public int getIconWidth()
        {
            return 0;
        }

        public int getIconHeight()
        {
            return 0;
        }
    }

    /**
     * End marker: a filled rounded bar in the middle of the cell, with a line from the centre up
     * to the top edge, toward the ending step in the row above.
     */
    class ColorizedIcon_e implements Icon
    {
        Color color;

        int xmax;

        int ymax;

        public ColorizedIcon_e(Color c,int x, int y)
        {// construct a ColorizedIcon with a specified color
        	this.xmax = x;
            this.ymax = y;
        	this.color = c;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            
            g.setColor(color);
            
            // A two-point polygon draws only a vertical segment; in a 100 by 70 cell it runs from
            // (50, 35) to (50, 0).
            int[] x2={xmax/2,xmax/2};
            int[] y2={ymax/2,0};
            int points = x2.length;
            Polygon poly = new Polygon(x2,y2,points);
            g.drawPolygon(poly);

            // The bar is a tenth of the width wide and half the height tall, starting a third of
            // the way down: 10 by 35 at (45, 23) in a 100 by 70 cell.
            g.fillRoundRect(xmax/2-xmax/20, ymax/3, xmax/10,ymax/2,8,8);

        }

        public int getIconWidth()
        {
            return 0;
        }

        public int getIconHeight()
        {
            return 0;
        }
    }

    /**
     * Start marker: the same bar as the end marker, but its line runs from the centre down to the
     * bottom edge, toward the starting step in the row below.
     */
    class ColorizedIcon_t implements Icon
    {
        Color color;

        int xmax;

        int ymax;

        public ColorizedIcon_t(Color c, int x, int y)
        {// construct a ColorizedIcon with a specified color
            this.xmax = x;
            this.ymax = y;
            this.color = c;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
           
            g.setColor(color);
            
            int[] x2={xmax/2,xmax/2};
            int[] y2={ymax/2,ymax};
            int points = x2.length;
            Polygon poly = new Polygon(x2,y2,points);
            g.drawPolygon(poly);

            g.fillRoundRect(xmax/2-xmax/20, ymax/3, xmax/10,ymax/2,8,8);

        }

        public int getIconWidth()
        {
            return 0;
        }

        public int getIconHeight()
        {
            return 0;
        }
    }

    /**
     * Shape icon: its outline comes from the model's IconFactory for the cell's string, sized to
     * the cell.
     */
    class ColorizedIcon implements Icon
    {
        Color color;

        int xmax;

        int ymax;

        String str;
        
        Polygon poly;
        
        IconFactory fac;

        public ColorizedIcon(IconFactory fac,String str,Color c,int x, int y)
        {// construct a ColorizedIcon with a specified color
            this.str = str;
            this.color = c;
            this.xmax = x;
            this.ymax = y;
            this.fac = fac;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            
            g.setColor(color);
            // The polygon is requested from the factory on every paint and kept only in the poly
            // field.
            poly = fac.createPolygon(str,xmax,ymax);
            g.drawPolygon(poly);
            
        }

        public int getIconWidth()
        {
            return 0;
        }

        public int getIconHeight()
        {
            return 0;
        }
    }
   
}
