package com.sap.aii.ib.gui.container;

import java.awt.Component;

/**
 * Supplies a value plus a paired editor and renderer component for one cell.
 */
public interface ContainerTypeAgent {
    /**
     * gets the value(result) of this agent. That is the changed value for
     * example a Java object in case of DB/Java.
     *
     * @return the value
     */
    public Object getValue();

    /**
     * Gets the visualcomponent to be edited. This is often a Editor and may
     * vary depending upon whether the field is editable or readonly.
     *
     * @return the editor component
     */
    public Component getCellEditor();

    /**
     * Gets a visual component to be rendered in a Table.
     *
     * @return the renderer component
     */
    public Component getCellRenderer();
}
