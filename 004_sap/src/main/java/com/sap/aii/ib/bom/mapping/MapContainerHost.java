/*
 * Lets an object hold a Container that callers set and read back.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.container.Container;

public interface MapContainerHost {

	void setContainer(Container container);

	Container getContainer();
}
