/*
 * Listener contract with a plain notification and a variant declared to throw CollectionException;
 * the nested Adapter implements both as no-ops, so a subclass overrides only what it needs.
 */
package com.sap.aii.ib.bom.gen.container.event;

import com.sap.aii.ib.bom.gen.container.CollectionException;

import java.io.Serializable;
import java.util.EventListener;

public interface CollectionListener extends EventListener, Serializable
{	
	static class Adapter 
	  implements CollectionListener 
	{
		public void collectionChanged(CollectionEvent event) {}
		public void collectionChangedVetoable(CollectionEvent event) throws CollectionException {}
	}

	public void collectionChanged(CollectionEvent event);
	public void collectionChangedVetoable(CollectionEvent event) throws CollectionException;
}
