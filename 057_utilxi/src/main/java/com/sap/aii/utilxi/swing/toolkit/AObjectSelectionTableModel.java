/*
 * Abstract Swing table model for picking objects from a list of rows. Subclasses supply the row
 * data, caption texts, selection mode and the selected index or rows. This base class forwards
 * structure-change listener registration and before-change notification to a
 * StructureChangeSupport bound to this model.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.StructureChangeSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IStructureChangeTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.StructureChangeListener;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class AObjectSelectionTableModel extends AbstractTableModel implements IStructureChangeTableModel {
    /**
     * Mode values meant for setSelectionMode; what each mode does is left to subclasses.
     */
    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;
    /**
     * Created with this model as its owner, so listeners added here are notified through it; being
     * protected, subclasses can also fire on it directly.
     */
    protected StructureChangeSupport structureChangeSupport = new StructureChangeSupport(this);

    public AObjectSelectionTableModel() {
    }

    public abstract boolean isShowSelect();

    public abstract int getSelected();

    public abstract void setSelected(int index);

    public abstract Vector getSelection();

    public abstract Object getRow(int index);

    public abstract void deselect();

    public abstract void setSelectionMode(int mode);

    public abstract void setData(Vector data);

    public abstract void setSelectCaption(String caption);

    public abstract void setCaption(String caption);

    public void fireBeforeStructureChange() {
        this.structureChangeSupport.fireBeforeStructureChange();
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        this.structureChangeSupport.addStructureChangeListener(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        this.structureChangeSupport.removeStructureChangeListener(l);
    }
}
