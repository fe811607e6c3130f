/*
 * Renders a table header cell as a list, one entry per line of the header value. Each call scales
 * the font by the model's zoom percentage. It asks Components for the column's ComponentProcess to
 * decide whether a business process icon and a B2B icon appear, and installs a fresh
 * TableHeaderListCellRenderer carrying those flags. A "." placeholder at an icon's line is blanked
 * so only the icon shows there, and the background follows column parity and header text.
 */
package com.sap.aii.ib.gui.scenario.renderer;

import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.client.scenario.manager.Components;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>Class ColoredTableHeaderRenderer</code>
 * This class is used to create the JList renderer used in the table header.
 * Each line of the header value is shown as one entry of the list.
 */
public class ColoredTableHeaderRenderer extends JList implements
        TableCellRenderer, IConstants
{

    /**
     * Taken once from the list's initial font; scaling always starts from this size, so repeated
     * renders do not compound the zoom.
     */
    public Font defaultFont = getFont();

    /**
     * Constructor for renderer
     */
    public ColoredTableHeaderRenderer()
    {
        setOpaque(true);
        setBorder(new EmptyBorder(3, 3, 3, 3));
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        boolean showBPIcon = false;
        boolean showB2BIcon = false;
        
        RepositoryDefaultTableModel model = (RepositoryDefaultTableModel) table
                .getModel();
        model.getProcessDocument();
        int zoom = model.getZoomFactor();
        int font = defaultFont.getSize();
        // Zoom is a percentage: a 12-point base at zoom 150 gives 12*150/100 - 1 = 17, and at zoom
        // 100 gives 11.
        int size = (font*zoom)/100 -1;
        setFont(new Font(defaultFont.getFontName(),defaultFont.getStyle(),size));
        Components component = new Components();
        
        // With no ComponentProcess for the column, both icon flags stay false.
        ComponentProcess cP = component.getComponentProcessForColumn(table,column);
        if(cP != null)
        {
            if(cP.getBusinessProcess() != null && !(cP.getBusinessProcess()).equals(""))
            {
                showBPIcon = true;
            }
            else
            {
                showBPIcon = false;
            }
            if(!(cP.isExternalComponent()))
            {
                showB2BIcon = false;
            }
            else
            {
                showB2BIcon = true;
            }
        }
        // A new list cell renderer is installed on every call because the flags and zoom differ
        // from column to column.
        setCellRenderer(new TableHeaderListCellRenderer(showBPIcon,showB2BIcon,zoom,defaultFont));
       
        
        TableColumnModel cm = table.getColumnModel();
        TableColumn col = cm.getColumn(column);
        String head = (String) col.getHeaderValue();

        // Even columns and odd columns with an empty header are light blue; odd columns with
        // header text are light grey.
        if (column % 2 == 0)
        {
            setBackground(lightBlue);
        }

        if (column % 2 != 0
                && (table.getColumnModel().getColumn(column).getHeaderValue() == ""))
        {
            setBackground(lightBlue);
        }

        if (column % 2 != 0
                && (table.getColumnModel().getColumn(column).getHeaderValue() != ""))
        {

            setBackground(lightGray);
        }

        // A null value becomes an empty string, which yields no lines and an empty list.
        String str = (value == null) ? "" : value.toString();
        BufferedReader br = new BufferedReader(new StringReader(str));
        Vector v = new Vector();
        
        int counter = 0;
        String line;
        try
        {
            while ((line = br.readLine()) != null)
            {
                counter++;
                // The first and fourth header lines are list indexes 0 and 3, where the list cell
                // renderer draws the business process and party icons.
                if(counter == 1 && showBPIcon && line.equals("."))
                {
                    line = new String("");
                }
                if(counter == 4 && showB2BIcon && line.equals("."))
                {
                    line = new String("");
                }
                
                v.addElement(line);
            }
        }
        catch (IOException ex)
        {
            // A read failure is shown in a dialog owned by the process document's container; the
            // lines read so far are still listed.
            Guitilities.showExceptionDialog(ex, 
                ((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().
                getContainer().getDialogOwner(), null);
        }
        setListData(v);
        return this;
    }
}
