/*
 * Cell renderer for the result table. It stripes rows, returns JButtonExt values as their own
 * component and shows Timestamp values as formatted date-time text. All other values, and the
 * formatted text, go through one reused DefaultTableCellRenderer whose background is set before
 * each call.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ResultTableCellRenderer implements TableCellRenderer {

    private static final Color LIGHT_FROG = UITableSettings.getAlternatingBackground();
    private static final Color DARK_FROG = UITableSettings.getBackground();
    private static final DateFormat dateformat = DateFormat.getDateTimeInstance();
    private DefaultTableCellRenderer defaultrenderer = new DefaultTableCellRenderer();

    /**
     * Renders rows with alternating backgrounds, buttons as themselves and timestamps as formatted dates.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        Color color;
        // Even rows get the plain table background and odd rows the alternating one, e.g. row 0
        // gets DARK_FROG and row 1 gets LIGHT_FROG.
        if (row % 2 == 0) {
            color = DARK_FROG;
        }
        else {
            color = LIGHT_FROG;
        }
        if (value != null) {
            if (value instanceof JButtonExt) {
                // Buttons bypass both the striping and the default renderer, so they paint with
                // their own settings.
                return (JButtonExt)value;
            }
            try {
                if (value instanceof Timestamp) {
                    long milliseconds = ((Timestamp)value).getTime();
                    SimpleDateFormat sdf = (SimpleDateFormat)(dateformat);
                	// The pattern is applied to the shared static format on every call. It gives a
                	// two-digit day and month, a four-digit year and 24-hour time.
                	sdf.applyPattern("dd.MM.yyyy HH:mm:ss");
                    value = dateformat.format(new Date(milliseconds));
                }
            }
            catch (NumberFormatException e) {
                ExceptionUtil.handleIgnoredException(e);
            }
        }
        defaultrenderer.setBackground(color);
        JLabel comp = (JLabel)defaultrenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
            column);

        return comp;
    }

}
