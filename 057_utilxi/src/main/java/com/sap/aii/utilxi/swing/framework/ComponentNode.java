/*
 * Wraps one AWT component as a Node of type COMPONENT, exposing it through getComponent.
 */
package com.sap.aii.utilxi.swing.framework;

import java.awt.Component;

final class ComponentNode extends Node
{
	private final Component _component;

	ComponentNode( Component pComponent )
	{
		super( Node.Type.COMPONENT );
		this._component = pComponent;
	}
	
	Component getComponent()                                {return this._component;}
}
