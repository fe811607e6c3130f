// Stands in for the application server's container context as an application service sees it:
// where it registers the interfaces it offers to others.
package com.sap.engine.frame.container;

import com.sap.engine.frame.container.registry.ObjectRegistry;

public interface ApplicationContainerContext {

    ObjectRegistry getObjectRegistry();
}
