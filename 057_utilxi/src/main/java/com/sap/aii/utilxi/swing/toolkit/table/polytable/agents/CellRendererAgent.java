/*
 * Installs the toolkit's renderers for nine value classes on a poly table at setup. Each install
 * records the renderer the table had for that class before replacing it. Reset puts the recorded
 * renderers back and forgets them.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltDateRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltDoubleRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltIconRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltNumberRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Gives every column class of the model the toolkit's renderer (display and edit colours, number
 * alignment, date and boolean display); reset brings back the renderers the table had.
 */
public class CellRendererAgent extends AbstractTableAgent {
    /**
     * Maps each value class to the renderer the table had for it before setup. install fills it
     * and reset empties it.
     */
    private final Map<Class, TableCellRenderer> previous = new HashMap<Class, TableCellRenderer>();

    public boolean canReset() {
        return true;
    }

    public void setup(PolyTable table, TableModel model) {
        super.setup(table, model);
        // Float and Double get entries of their own with the double renderer, apart from Number's.
        // Icon and ImageIcon each get an icon renderer.
        install(Object.class, new DefaultRenderer());
        install(String.class, new DefaultRenderer());
        install(Number.class, new DfltNumberRenderer());
        install(Float.class, new DfltDoubleRenderer());
        install(Double.class, new DfltDoubleRenderer());
        install(Date.class, new DfltDateRenderer());
        install(Icon.class, new DfltIconRenderer());
        install(ImageIcon.class, new DfltIconRenderer());
        install(Boolean.class, new DfltBooleanRenderer());
    }

    private void install(Class c, TableCellRenderer r) {
        // The old renderer is read before it is replaced; the reverse order would record the new
        // renderer, and reset would restore nothing.
        previous.put(c, table.getDefaultRenderer(c));
        table.setCellRenderer(c, r);
    }

    public void reset() {
        // Restores only when set up and resettable. Clearing the map afterwards leaves the agent
        // ready for a new setup.
        if (isSetup() && canReset()) {
            for (Map.Entry<Class, TableCellRenderer> e : previous.entrySet()) {
                table.setCellRenderer(e.getKey(), e.getValue());
            }
            previous.clear();
            super.reset();
        }
    }
}
