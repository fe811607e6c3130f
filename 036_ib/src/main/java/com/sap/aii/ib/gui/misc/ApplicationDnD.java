/*
 * Decides whether dragged objects may be dropped onto the application and opens the dropped ones.
 * acceptDragDrop turns the id string into an XiTypeId and swaps in a drag-and-drop delegate type
 * when one is registered. It accepts the drop only if the application has a document entry and an
 * open operation for that type, and the dragged class is Link or a subclass.
 * openDragAndDropObjects then runs one OpenCommand for each Link it receives.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceOpen;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.utilxi.swing.framework.DefaultApplicationDnD;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

/**
 * @see DefaultApplicationDnD
 */
public class ApplicationDnD
    extends DefaultApplicationDnD {

    /**
     * Supplies documentsByTypeId, the per-type lookup that must hold an entry before
     * acceptDragDrop allows a drop.
     */
    protected ApplicationBase app;

    public ApplicationDnD(ApplicationBase app) {
        this.app = app;
    }

    public boolean acceptDragDrop(Class objectClass, String id) {
        XiTypeId typeId = XiTypeId.getInstance(id);

        if (typeId == null ) {
            return false;
        }

        // The delegate replaces the original type in both later checks, so a type with no document
        // entry of its own can still pass through its delegate.
        XiTypeId delegateTypeId =
            XiTypeCategory.typeDelegatesForDnD.get(typeId);
        if ( delegateTypeId != null ) {
            typeId = delegateTypeId;
        }

        // check if document factory available for edited document type
        Object df = app.documentsByTypeId.get(typeId);
        if ( df == null ) {
            return false;
        }

        // check if open operation available for edited document type
        if (OperationsServiceProvider.isServiceAvailableForType(InternalOperationsServiceOpen.class, typeId) == false ) {
            return false;
        }

        Class linkClass = Link.class;
        if ( linkClass.isAssignableFrom(objectClass)) {
            return true;
        }
        else {
            return false;
        }
    }

    public  void openDragAndDropObjects(Object[] objects, boolean inNewContainer, IExecutionContext context) {
        for (int i=0; i<objects.length; i++) {
            if ( objects[i] instanceof Link ) {
                // Each Link gets its own one-element OpenCommand, and entries that are not Links
                // are skipped without notice.
                OpenCommand ocmd = new OpenCommand(new Object[] {objects[i]}, inNewContainer);
                context.executeSafe(ocmd);
            }
        }
    }

}
