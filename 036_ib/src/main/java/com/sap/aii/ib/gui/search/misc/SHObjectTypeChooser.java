/*
 * Shared contract of the object type choosers: read the chosen object type and subscribe to its
 * changes.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

public interface SHObjectTypeChooser {
	public XiTypeId getSelectedObjectType();
	public void addModificationListener( ModificationListener listener );
}
