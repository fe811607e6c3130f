// Stands in for the application server's own initial-context factory, which some callers name
// explicitly: it opens the host's in-memory JNDI tree.
package com.sap.engine.services.jndi;

import com.sap.engine.boot.naming.MemoryContextFactory;

public class InitialContextFactoryImpl extends MemoryContextFactory {
}
