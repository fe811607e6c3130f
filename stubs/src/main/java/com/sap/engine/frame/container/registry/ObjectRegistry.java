// Stands in for the application server's registry of the interfaces services offer; the host
// binds each registered object in JNDI under its name.
package com.sap.engine.frame.container.registry;

public interface ObjectRegistry {

    void registerInterface(Object implementation);

    void registerInterfaceProvider(String name, Object provider);

    void unregisterInterface();

    void unregisterInterfaceProvider(String name);
}
