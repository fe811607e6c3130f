/*
 * Represents one row of a reference table through an XiItem whose link is the XiReference being
 * edited. Column count, names and identifiers come from ReferenceHelper for the reference's type
 * id. getValueAt and setValueAt choose what to do from the column identifier: XITYPEID,
 * VERSIONCONTEXT for repository types only, and otherwise a key element. setValueAt returns true
 * when the type id or the whole item changed, and false for plain key or version context edits.
 * isEmpty and isComplete check the key elements of the current reference.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

public class XiReferenceEntry implements ITableEntry {

    /**
     * Prefix for resource bundle message keys; MESS_INVALID_PARAMETER is added to it.
     */
    protected static final String RB   = "com.sap.aii.ib.gui.table.rb_reftable.";

    /**
     * Holds the only state of the entry; every column value is read from its link.
     */
    protected XiItem              xiItem;

    public XiReferenceEntry(XiTypeId typeId) {
        ArgumentCheckUtil.assertNotNull(typeId);
        // Starts with an empty item for the type id, so the entry has columns even before any key
        // is set.
        xiItem = ReferenceHelper.createEmptyXiItem(typeId);
    }

    public XiReferenceEntry(XiReference aRef) {
        ArgumentCheckUtil.assertNotNull(aRef);
        xiItem = ReferenceHelper.createXiItem(aRef);
    }

    public XiReferenceEntry(XiItem pItem) {
        ArgumentCheckUtil.assertNotNull(pItem);
        xiItem = pItem;
    }

    public void setReference(XiReference aRef) {
        ArgumentCheckUtil.assertNotNull(aRef);
        xiItem = ReferenceHelper.createXiItem(aRef);
    }

    public XiReference getReference() {
        return (XiReference) xiItem.getLink();
    }

    public int getColumnCount() {
        return ReferenceHelper.getNumberOfColumns(getReference().getTypeId());
    }

    public String[] getColumnNames() {
        return ReferenceHelper.getColumnNames(getReference().getTypeId());
    }

    public String[] getColumnIdentifiers() {
        return ReferenceHelper.getColumnIdentifiers(getReference().getTypeId());
    }

    public Class[] getColumnClasses() {
        // Every column is typed as Object, because cells hold type wrappers as well as strings.
        Class[] classes = new Class[getColumnCount()];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = Object.class;
        }
        return classes;
    }

    public boolean setValueAt(Object aValue, int column) {
        // The column index is mapped to an element identifier, so it must be below getColumnCount.
        String elementName = getColumnIdentifiers()[column];
        boolean isObjectUpdate = false;
        if (elementName.equals("XITYPEID")) {
            // A type id column counts as an object update even when the value is not a
            // TypeIdWrapper and nothing changes.
            isObjectUpdate = true;
            if (aValue instanceof TypeIdWrapper) {
                XiTypeId typeId = ((TypeIdWrapper) aValue).getXiTypeId();
                // For the same type id the item is kept and only the type is set. A different type
                // id starts a fresh empty item, which drops the old key values. That item keeps
                // the SwcContext when the wrapper carries one.
                if (xiItem != null && typeId.equals(getReference().getTypeId())) {
                    xiItem = ReferenceHelper.setTypeId(xiItem, typeId);
                } else {
                    if (aValue instanceof TypeIdSwcContextWrapper) {
                        TypeIdSwcContextWrapper wrapper = ((TypeIdSwcContextWrapper) aValue);
                        xiItem = ReferenceHelper.createEmptyXiItem(typeId, wrapper.getSwcContext());
                    } else {
                        xiItem = ReferenceHelper.createEmptyXiItem(typeId);
                    }
                }
            }
        } else if (elementName.equals("VERSIONCONTEXT") && ReferenceHelper.isRepository(getReference().getTypeId())) {
            // Accepts an XiReference, whose context is used; a WorkspaceLink, which gives a
            // workspace context; or null, which resets to the undefined workspace. Any other value
            // is ignored, and none of these counts as an object update.
            if (aValue instanceof XiReference) {
                XiReference vcRef = (XiReference) aValue;
                xiItem = ReferenceHelper.setVersionContext(xiItem, vcRef.getContext());
            } else if (aValue instanceof WorkspaceLink) {
                WorkspaceContext wc = VersionContext.Factory.getWorkspaceInstance(((WorkspaceLink) aValue).getWorkspaceId());
                xiItem = ReferenceHelper.setVersionContext(xiItem, wc);
            } else if (aValue == null) { // reset to the undefined workspace
                WorkspaceContext wc = VersionContext.Factory.getWorkspaceInstance(WorkspaceIdUndefinedUtil.getUndefinedWorkspaceLink().getWorkspaceId());
                xiItem = ReferenceHelper.setVersionContext(xiItem, wc);
            }
        } else if (aValue == null || aValue instanceof String) {
            // A String or null sets one key element by name, and this is not reported as an object
            // update.
            String keyElement = (String) aValue;
            xiItem = ReferenceHelper.setKeyElement(xiItem, keyElement, elementName);
        } else if (aValue instanceof Link && ReferenceHelper.isRepository(getReference().getTypeId())) {
            // For repository types, a Link dropped on a name column replaces the whole item.
            if ("NAME".equals(elementName) || "SUBNAME".equals(elementName)
                    || "SUBNAME".equals(elementName)) {
                // --set the complete link as a new name
                xiItem = ReferenceHelper.createXiItem((Link) aValue);
                isObjectUpdate = true;
            } else if (elementName.equals("NAMESPACE")) {
                // On the NAMESPACE column the value has to be a Namespace, because it is cast
                // without a check.
                Namespace nsp = (Namespace) aValue;
                xiItem = ReferenceHelper.setNamespace(xiItem, nsp);
                isObjectUpdate = true;
            }
        } else if (aValue instanceof Link) {
            // For non-repository types, a Link replaces the whole item whatever the column.
            xiItem = ReferenceHelper.createXiItem((Link) aValue);
            isObjectUpdate = true;
        }
        return isObjectUpdate;
    }

    public Object getValueAt(int column) {
        XiReference ref = getReference();
        // Stays the empty string if the SWC caption lookup fails.
        Object value = "";
        String elementName = getColumnIdentifiers()[column];
        if (elementName.equals("XITYPEID")) {
            VersionContext vctx = ref.getContext();
            //--special: if SwcContext keep it with the type id
            if (vctx instanceof SwcContext) {
                // The wrapper keeps the SwcContext, so a later type change through setValueAt can
                // build the new item in that same context.
                value = new TypeIdSwcContextWrapper(ref.getTypeId(), (SwcContext) vctx);
            } else {
                value = new TypeIdWrapper(ref.getTypeId());
            }
        } else if (elementName.equals("VERSIONCONTEXT") && ReferenceHelper.isRepository(ref.getTypeId())) {
            //--caption if SwcContext
            VersionContext vctx = ref.getContext();
            if (vctx instanceof SwcContext) {
                try {
                    // A failed caption lookup is only logged, and the cell shows an empty string.
                    value = SwcInformationProvider.getInstance().getDisplayName(((SwcContext) vctx).getSwcGuid());
                } catch (ResourceException e) {
                    //--just log
                    Logger.getLogger(XiReferenceEntry.class.getName()).warning("swcv caption", e);
                }
            } else {
                // Contexts other than SwcContext show no caption.
                value = "";
            }
        } else {
            //--simple key string
            value = ReferenceHelper.getKeyElement(xiItem, elementName);
        }
        return value;
    }

    public Object getData() {
        return getReference();
    }

    public void setData(Object data) {
        if (data instanceof XiReference) {
            // An XiReference is wrapped in a new XiItem, an XiItem is taken as it is, and anything
            // else makes the method throw with the value's class name.
            setReference((XiReference) data);
        } else if (data instanceof XiItem) {
            xiItem = (XiItem) data;
        } else {
            throw new InvalidArgumentException(new BabelMessage(RB + "MESS_INVALID_PARAMETER", new Object[] { "data", data.getClass().getName() }));
        }

    }

    /**
     * An entry is empty, if all of its key elements are empty. VersionContext information is
     * ignored by this method.
     */
    public boolean isEmpty() {
        XiReference ref = getReference();
        if (ref == null) {
            return true;
        }
        boolean result = false;
        boolean oneNotEmpty = false;
        XiKey key = ref.getKey();
        // Example: key elements "" and "ns" set oneNotEmpty, so the result is false; only
        // all-empty elements give true.
        for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
            String value = key.getKeyElement(i);
            oneNotEmpty |= !StringUtil.isStringEmpty(value);
        }
        result = !oneNotEmpty;
        return result;
    }

    /**
     * An entry is complete, if all of its basic key elements are set and the VersionContext is set
     * (non-null)
     */
    public boolean isComplete() {
        XiReference ref = getReference();
        if (ref == null) {
            return false;
        }
        boolean result = true;
        boolean oneEmpty = false;
        XiKey key = ref.getKey();
        // Example: elements "A" and "ns" with a non-null context give true; an empty element or a
        // null context gives false.
        for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
            String value = key.getKeyElement(i);
            oneEmpty |= StringUtil.isStringEmpty(value);
        }
        oneEmpty |= ref.getContext() == null;
        result = !oneEmpty;
        return result;
    }

}
