package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Interface for editors / classes that are designed to resolve version conflicts.
 **/
public interface ConflictResolvable
{
	/** Delivers an instance remembering the resolvable state. */
	ConflictResolutionState getConflictResolutionState();

	/** Delivers the reference of the instance for which the resolvable resolves a conflict. */
	XiReference getXiReference();

	/** Delivers the instance for which the resolvable resolves a conflict. */
	XiObject getXiObject();

	/** Must update some well-known default panels, but *not* the edit panel. */
	void refreshVersionConflictPanel();
}
