/*
 * Subtype of CollectionListener that adds no methods; its Adapter, like the parent's, implements
 * both callbacks with empty bodies so a subclass can override selectively.
 */
package com.sap.aii.ib.bom.gen.container.event;

import com.sap.aii.ib.bom.gen.container.CollectionException;

import java.io.Serializable;

public interface NonTransientCollectionListener extends CollectionListener, Serializable
{
    static class Adapter 
        implements NonTransientCollectionListener 
    {
        public void collectionChanged(CollectionEvent event) {}
        public void collectionChangedVetoable(CollectionEvent event) throws CollectionException {}
    }
}
