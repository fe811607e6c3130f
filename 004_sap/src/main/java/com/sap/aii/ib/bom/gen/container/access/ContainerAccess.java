/*
 * Abstract source of containers: a subclass resolves an XiReference to a Container narrowed by the
 * given filter, and reports failures as ContainerAccessException.
 */
package com.sap.aii.ib.bom.gen.container.access;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;

/**
 * The access to a container
 */
public abstract class ContainerAccess 
{
    public abstract Container getContainer(XiReference ref, ContainerDefaultsFilters filter) throws ContainerAccessException;
}
