package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * This class is responsible to handle cell representation of "where used"column of container.
 * 
 * It provides information if the current element is used or not used.If no rowmodel is available this class return a empty panel.
 * It returns a container icon for the container,if no container is available.
 * 
 * 
 */
public class ContainerWhereusedColumn implements ContainerUIColumnModel {

    private ContainerElement ele = null;

    private ContainerRowModel rowmodel = null;

    /**
     * This method will not set any value.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#setValue(Object, ContainerElement)
     */
    public void setValue(Object value, ContainerElement element) {
    }

    /**
     * This method set the element.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#setElement(ContainerElement ele)
     */
    public void setElement(ContainerElement element) {
        this.ele = element;
    }

    /**
     * This column in always read only.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#isReadOnly()
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * This method returns the renderer.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellEditor()
     */
    public Component getCellEditor() {
        // Editing never changes anything here, so the editor is simply the renderer component and
        // shows the same icon.
        return getCellRenderer();
    }

    /**
     * This method returns the cell renderrer for the usage column.It return a icon depending if the current element is used or not.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellRenderer()
     */
    public Component getCellRenderer() {
        JLabel comp = null;
        boolean isused = false;
        if (rowmodel != null) {
            // isUsed is asked only when a row model exists; without one the element counts as
            // unused.
            isused = rowmodel.getContainerPanel().isUsed(ele);
        }
        // When the current step has no container of its own, the row stands for an inherited
        // parent element, so only the two parent icons are possible and the row's parent indicator
        // is not consulted.
        if ((rowmodel != null) && (rowmodel.getContainerPanel().currentStepHasContainer() == false)) {
            if (isused) {
                JLabel retLabel = new JLabel(XiIcons.USED_PARENT_OBJECT);
                retLabel.setToolTipText(BabelMessage.createString((ContainerUIglobals.CONTAINER_UI_RESOURCE + "PARENTUSEDCONT"), new Object[] {}));
                return retLabel;
            } else {
                JLabel retLabel = new JLabel(XiIcons.INHERIT);
                retLabel.setToolTipText(BabelMessage.createString((ContainerUIglobals.CONTAINER_UI_RESOURCE + "PARENTCONT"), new Object[] {}));
                return retLabel;
            }
        }
        // With no element or no row model the cell is an empty label, never null, so the table
        // always has a component to paint.
        if ((ele != null) && (rowmodel != null)) {
            // The parent check comes before the plain used check, so a used parent row shows the
            // parent-used icon rather than the ordinary used icon.
            if (isused && rowmodel.isParentIndicator()) {
                comp = new JLabel(XiIcons.USED_PARENT_OBJECT);
                comp.setToolTipText(BabelMessage.createString((ContainerUIglobals.CONTAINER_UI_RESOURCE + "PARENTUSEDCONT"), new Object[] {}));
            } else if (rowmodel.isParentIndicator()) {
                comp = new JLabel(XiIcons.INHERIT);
                comp.setToolTipText(BabelMessage.createString((ContainerUIglobals.CONTAINER_UI_RESOURCE + "PARENTCONT"), new Object[] {}));
            } else if (isused) {
                comp = new JLabel(XiIcons.USED_OBJECT);
                comp.setToolTipText(BabelMessage.createString((ContainerUIglobals.CONTAINER_UI_RESOURCE + "USEDELE"), new Object[] {}));
            } else {
                comp = new JLabel();
            }
        } else {
            comp = new JLabel();
        }
        return comp;
    }

    /**
     * This method returns a empty string for this column.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getValue()
     * 
     */
    public Object getValue() {
        // The column has no value of its own; an empty string is returned instead of null.
        return "";
    }

    /**
     * This method sets the rowmodel.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#setRow(ContainerRowModel rowModel)
     */
    public void setRow(ContainerRowModel row) {
        this.rowmodel = row;
    }

    /**
     * Nothing can be edited, so stopping an edit always succeeds.
     */
    public boolean stopEditing() {
        return true;
    }

    /**
     * This method does nothing.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#cancelEditing()
     */
    public void cancelEditing() {

    }
}
