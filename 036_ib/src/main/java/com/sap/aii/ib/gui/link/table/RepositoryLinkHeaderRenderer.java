/*
 * Renders a header cell with one shared link control. On each call the control is restyled with
 * header colours and borders, made read-only and sized to the table's preferred width. The value,
 * selection, focus, row and column arguments are ignored.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.RepositoryLink;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RepositoryLinkHeaderRenderer implements TableCellRenderer {
    protected LinkControl rlc;

    public RepositoryLinkHeaderRenderer(RepositoryLink lc) {
        rlc = lc;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        rlc.setBackground(UITableSettings.getHeaderBackground());
        rlc.setForeground(UITableSettings.getHeaderForeground());
        rlc.setBorder(null);
        rlc.setEditable(false);
        // Assumes the control has NAME and NAMESPACE key element controls at index 0.
        rlc.getControlForKeyElement("NAME",0).setBorder(UITableSettings.getHeaderCellBorder());
        rlc.getControlForKeyElement("NAMESPACE",0).setBorder(UITableSettings.getHeaderCellBorder());
        rlc.setPreferredSize(new Dimension((int)table.getPreferredSize().getWidth(), (int)rlc.getPreferredSize().getHeight()));
        return rlc;
    }

}
