package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.AllowedValue;

import java.util.List;

/**
 * Interface for a class, which accepts adding or removing dynamic Property Lines.
 */
public interface XsdAddDynamicLine {

    /**
     * Adds dynamic sub-property lines for the given allowed values.
     * @param groupKey values are associated to this key
     * @param lineKey values are associated to this key
     * @param allowedValues allowed values to supply as list values
     */
    public void addDynamicSubPropertyLines(String groupKey,
                                           String lineKey,
                                           List<AllowedValue> allowedValues);

    /**
     * Remove any subproperties added with the given key
     * @param groupKey groupKey to remove
     */
    public void removeDynamicSubPropertyLines(String groupKey);
}
