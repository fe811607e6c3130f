// Stands in for the application server's container context as a core service sees it.
package com.sap.engine.frame.container;

public interface ServiceContainerContext extends ApplicationContainerContext {
}
