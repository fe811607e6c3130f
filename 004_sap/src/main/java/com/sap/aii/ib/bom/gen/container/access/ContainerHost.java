package com.sap.aii.ib.bom.gen.container.access;

import com.sap.aii.ib.bom.gen.container.Container;

/**
 * An object that can provide a container.
 */
public interface ContainerHost 
{
    /**
     * Get a container
     * @param id the argument... any object small as a lightweighted host object id.
     * @return Container the container for the instance identified by id
     */
    Container getContainer (Object id);
}
