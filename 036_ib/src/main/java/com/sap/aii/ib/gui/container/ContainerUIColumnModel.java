package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.container.ContainerElement;

/**
 * A single cell's logic within a row; instances are created by reflection for each row, so
 * implementations need an accessible no-argument constructor.
 */
public interface ContainerUIColumnModel extends ContainerTypeAgent {
    /**
     * ColumnModel should not be responsible for setting  the value it gets. It
     * shoud pass it back to a listener . That listener may take a decision on
     * it. The ColumnModel may be used for other purposes and this will be a
     * problem if this ColumnModel takes a decision on what to do with this
     * value
     *
     * @param value the new value
     * @param ele the element the value belongs to
     */
    public void setValue(Object value, ContainerElement ele);

    /**
     * once we have an element the Column can access properties of this element
     * for example the ParameterDirection its TypeDescriptor... and pefrom
     * vetoing of the setValue upon this informaion.
     *
     * @param ele the element of the row
     */
    public void setElement(ContainerElement ele);

    /**
     * the columnModel should also be able to implement the logic of changing
     * this from editor to Renderer depending upon what it wants. This method
     * simply will check for that.
     *
     * @return true if the column is read-only
     */
    public boolean isReadOnly();

    /**
     * Column should also have a direct handle onto row.
     *
     * @param row the row this column belongs to
     */
    public void setRow(ContainerRowModel row);

    /**
     * when the table tells the concerned ContainerTableModel to stop editing ,
     * it may have to call this method with question ,"can you stop?". At this
     * point the ColumnModel can prepare it's editor to getValue(), the table
     * model it self does not know about the editor, cells are nothing more than
     * cells to him. After this on success the table model can gives next
     * instruction to getValue() and then setValue().
     *
     * @return true if editing could be stopped
     */
    public boolean stopEditing();

    /**
     * cancels editing of this column.
     */
    public void cancelEditing();
}
