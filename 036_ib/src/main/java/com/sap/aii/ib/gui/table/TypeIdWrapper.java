/*
 * Wraps an XiTypeId so that it can be shown in a table cell, with caption and icon taken from
 * ReferenceHelper. Equality, hash code and ordering all delegate to the wrapped type id, so
 * wrappers around equal type ids behave as equal when they are sorted or put in sets.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * A class for displaying the XiTypeId of a XiReference within a single cell of a XiReference
 * table.
 */
public class TypeIdWrapper implements Serializable, Comparable {
    private static final long serialVersionUID = 42L;
    private XiTypeId          typeId;

    public TypeIdWrapper(XiTypeId typeId) {
        this.typeId = typeId;
    }

    public XiTypeId getXiTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return ReferenceHelper.getTypeIdCaption(typeId);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ReferenceHelper.getTypeIdIcon(typeId);
    }

    @Override
    public int hashCode() {
        // hashCode, equals and compareTo all dereference typeId, so it must not be null.
        return typeId.hashCode();
    }

    @Override
    public boolean equals(Object aObject) {
        if (aObject instanceof TypeIdWrapper) {
            TypeIdWrapper other = (TypeIdWrapper) aObject;
            return typeId.equals(other.getXiTypeId());
        }
        return false;
    }

    public int compareTo(Object aObject) {
        // An object that is not a TypeIdWrapper is ordered by comparing class names.
        if (aObject == null || !(aObject instanceof TypeIdWrapper)) {
            String cname = (aObject == null ? null : aObject.getClass().getName());
            return getClass().getName().compareTo(cname);
        } else {
            TypeIdWrapper other = (TypeIdWrapper) aObject;
            return typeId.compareTo(other.typeId);
        }
    }
}
