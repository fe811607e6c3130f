/*
 * Event object that carries only its source, inherited from EventObject.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject
{
	private static final long serialVersionUID = 42L;
	
	public StructureChangeEvent(Object source)
	{
	    super( source);
	}
}
