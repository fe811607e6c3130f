package com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport;

import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;

import java.util.Vector;

/**
 * Collects the objects of one transfer and hands them to the listener in a single call when the
 * transfer ends.
 */
public class DndGenericTarget implements IDataTarget {
    private IGenericIBTargetListener listener = null;
    private DataContext ctxt = null;
    private Vector data = null;

    public DndGenericTarget(IGenericIBTargetListener l) {
        this.listener = l;
        data = new Vector();
    }

    /**
     * Asks the listener whether the data may be dropped onto this target.
     *
     * return false if there is no listener, otherwise the listener's answer
     */
    public boolean acceptData(DataContext context, String destClass, String action) {
        if (listener != null) return listener.canDrop(context, destClass, action);
        return false;
    }

    /**
     * Clears the data collected during a previous transfer.
     */
    public void startDataSend() {
        // The same vector is reused across transfers, so without this clear a drop would also
        // deliver objects from the previous one.
        data.removeAllElements();
    }

    /**
     * receive the data from the source
     */
    public void setData(DataContext context, Object obj, String classname) {
        // Only the last context is kept; every object of one transfer is assumed to share it.
        ctxt = context;
        data.add(obj);
    }

    /**
     * receive the EndOfCall dragAndDrop runtime Event
     * from the source
     */
    public void stopDataSend() {
        // The listener receives the live vector, not a copy, and the next startDataSend empties
        // it.
        if (listener != null) listener.Drop(ctxt, data);
        // The component is refreshed even without a listener, as long as a context with a
        // component was received.
        if (ctxt != null && ctxt.getComp() != null) {
            ctxt.getComp().validate();
            ctxt.getComp().repaint();
        }
    }
}
