/*
 * Extends the Swing TableCellEditor contract with add and remove pairs for value list, service
 * request, modification, property change and vetoable change listeners. A table can register
 * listeners on the editor and have them reach the control being edited.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.gui.link.ServiceRequestListener;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.TooManyListenersException;

import javax.swing.table.TableCellEditor;

/**
 * Cell editor of a Link Table with methods to register listeners
 * on the edited control.
 * 
 */
public interface LinkTableCellEditor extends TableCellEditor {

    /**
     * Callers must handle TooManyListenersException, which by the java.util convention means the
     * source accepts no further listener.
     */
    public void addValueListListener(ValueListListener vlController) throws TooManyListenersException;

    public void removeValueListListener(ValueListListener l);

    public void addServiceRequestListener(ServiceRequestListener l);

    public void removeServiceRequestListener(ServiceRequestListener l);

    public void addModificationListener(ModificationListener l);

    public void removeModificationListener(ModificationListener l);

    public void addPropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(PropertyChangeListener l);

    /**
     * The named forms register for a single property only; each add has a matching remove that
     * takes the same arguments.
     */
    public void addPropertyChangeListener(String propertyName,PropertyChangeListener l);

    public void removePropertyChangeListener(String propertyName,PropertyChangeListener l);

    public void addVetoableChangeListener(VetoableChangeListener l);

    public void removeVetoableChangeListener(VetoableChangeListener l);

    public void addVetoableChangeListener(String propertyName,VetoableChangeListener l);

    public void removeVetoableChangeListener(String propertyName,VetoableChangeListener l);


}
