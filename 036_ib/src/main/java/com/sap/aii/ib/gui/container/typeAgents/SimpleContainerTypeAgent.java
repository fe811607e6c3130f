package com.sap.aii.ib.gui.container.typeAgents;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * This class is responsible to for providing type and renderer to the container panel type column.
 * 
 * 
 */
public class SimpleContainerTypeAgent extends ContainerTypeColumn {

    /**
     * This is a programmatic event handling boolean.
     */
    private boolean islocal = false;

    /**
     * This is container UI global class.
     */
    private ContainerUIglobals cglob = new ContainerUIglobals();

    /**
     * This field is combo box editor to handle the "datatype" column.
     */
    private PtComboBoxEditor comboEditor = null;

    /**
     * This method will set the container row model and sets the values for the type.This set the simple xsd types.
     * 
     * @see ContainerTypeColumn #setRow(ContainerRowModel row)
     */
    @Override
    public void setRow(ContainerRowModel row) {
        super.setRow(row);
        // A new combo editor is built on each setRow, so values and listener belong to the current
        // row model; setElement and getCellEditor need setRow to have run first.
        comboEditor = new PtComboBoxEditor();
        comboEditor.setValues(getXSDTypes(), null);
        comboEditor.getComboBox().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // islocal is true while this class sets the selection itself, so those
                // programmatic changes are neither vetoed nor committed as user edits.
                if ((!islocal) && (model != null) && (model != null)) {
                    boolean veto = false;
                    // The panel may reject the new type; on veto the combo box is put back to the
                    // element's current type.
                    veto = model.getContainerPanel().vetoAttributeChange("OTYPE", ele, comboEditor.getComboBox().getSelectedItem());
                    if (!veto) {
                        model.stopCellEditing();
                        model.refreshTable();
                    } else {
                        String type = "";
                        if (ele != null) {
                            type = (String) ele.getType();
                        }
                        // Guarding the reset keeps it from firing the listener again and
                        // re-entering the veto check.
                        islocal = true;
                        comboEditor.getComboBox().setSelectedItem(type);
                        islocal = false;
                    }
                }
            }
        });
        component = comboEditor.getComboBox();
    }

    /**
     * This method returns the local array of xsd types or enumerated types if application set.
     * 
     * @return Returns an array of xsd types or enumerated types..
     */
    private Object[] getXSDTypes() {
        String[] retTypes = ContainerUIglobals.getXSDTypes();
        if (model != null) {
            // A list of simple types supplied by the row model replaces the built-in XSD types
            // entirely; a null list falls back to them.
            ArrayList types = model.getSimpletypes();
            if (types != null) {
                return types.toArray();
            }
        }
        return retTypes;
    }

    /**
     * This method returns the cell editor for this type column.
     * 
     * @return The combo box with the type of the current element selected.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellEditor()
     */
    @Override
    public Component getCellEditor() {
        islocal = true;
        // Selection is synced to the element under the islocal guard so opening the editor does
        // not count as a change; ele must not be null here.
        comboEditor.getComboBox().setSelectedItem(ele.getType());
        islocal = false;
        return component;
    }

    /**
     * This method will only support the string type; the type of the element is displayed using a combo box renderer.
     * 
     * 
     * @return ComboBoxRenderer
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellRenderer()
     */
    @Override
    public Component getCellRenderer() {
        ComboBoxRenderer comboRenderer = new ComboBoxRenderer();
        String name = null;
        if ((ele != null) && (ele.getType() != null)) {
            comboRenderer.setName((String) ele.getType());
            name = ContainerUIglobals.getToolTip(ContainerUIglobals.TYPE_COLUMN_NAME, (String) ele.getType());
            comboRenderer.setToolTipText(name);
        }
        return comboRenderer;
    }

    /**
     * @return -the name of the item.
     */
    @Override
    public Object getValue() {
        // An empty selection falls back to the element's stored type; a null selection throws
        // here.
        if (comboEditor.getComboBox().getSelectedItem().equals("")) {
            return type;
        }
        return comboEditor.getComboBox().getSelectedItem();
    }

    /**
     * This methods sets the element.
     * 
     * @param element
     *            a Containerelement.
     * @see ContainerTypeColumn #setElement(ContainerElement ele)
     */
    @Override
    public void setElement(ContainerElement element) {
        super.setElement(element);
        if (ele == null) {
            return;
        }
        type = element.getType();
        // Only String types are pushed into the combo box, again with the listener muted.
        if (type instanceof String) {
            if (((String) type).equals("")) {
                type = "";
            }
        }
        if (type instanceof String) {
            islocal = true;
            comboEditor.getComboBox().setSelectedItem((String) type);
            islocal = false;
        }

    }

    /**
     * This method decides its readonly or not.It checks for element.
     * 
     * @return If the element is null then return true else return false.
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#isReadOnly()
     */
    @Override
    public boolean isReadOnly() {
        if (ele == null) {
            return true;
        }
        return false;
    }
}
