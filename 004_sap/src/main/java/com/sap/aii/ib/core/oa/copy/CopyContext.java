/*
 * Mutable set of copy options for the repository's copy methods: deep copy, a predecessor
 * reference, copying with the same key, a target folder and a free-form info map. Every option
 * starts as false or null and is changed through setters after construction. The only exceptions
 * are the two flags that the second constructor takes.
 */
package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CopyContext implements Serializable, IXICopyContext
{

    private static final long serialVersionUID = 42;
    private boolean           copyWithReference;
    private boolean           deepCopy;
    private boolean           copyWithSameKey;
    private XiReference       folderReference;
    /**
     * A raw map created once. getGenericInfoMap hands out this same instance, so callers add their
     * entries to it directly.
     */
    private Map               genericInfoMap;

    public CopyContext()
    {
        deepCopy = false;
        copyWithReference = false;
        copyWithSameKey = false;
        folderReference = null;
        genericInfoMap = new HashMap();
    }

    /**
     * Constructor.
     */
    public CopyContext(boolean deepCopy, boolean copyWithReference)
    {
        // Applies the defaults first and then overrides the two flags; copyWithSameKey stays
        // false.
        this();
        this.deepCopy = deepCopy;
        this.copyWithReference = copyWithReference;
    }

    /**
     * Returns if source object should get a reference as predecessor
     */
    public boolean isCopyWithReference()
    {
        return copyWithReference;
    }

    /**
     * Returns if deep copy should be performed
     */
    public boolean isDeepCopy()
    {
        return deepCopy;
    }

    public boolean allowCopyWithSameKey()
    {
        return copyWithSameKey;
    }

    public XiReference getFolderReference()
    {
        return folderReference;
    }

    public void setFolderReference(XiReference aFolderReference)
    {
        folderReference = aFolderReference;
    }

    public Map getGenericInfoMap()
    {
        return genericInfoMap;
    }

    public void setCopyWithReference(boolean copyWithReference)
    {
        this.copyWithReference = copyWithReference;
    }

    public void setDeepCopy(boolean deepCopy)
    {
        this.deepCopy = deepCopy;
    }

    public void setCopyWithSameKey(boolean allowed)
    {
        this.copyWithSameKey = allowed;
    }

    @Override
    public String toString()
    {
        // Shows only the deep and reference flags and the info map, not the same-key flag or the
        // folder.
        return "(deep=" + isDeepCopy() + ", withRef=" + isCopyWithReference() + ", InfoMap="
                + genericInfoMap + ")";
    }
}
