// Stands in for the application server's naming service: the initial-context factory of the
// in-memory JNDI tree the host stand-in keeps for the whole process (a plain new InitialContext()
// finds it through jndi.properties on the classpath).
package com.sap.engine.boot.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class MemoryContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new MemoryContext("", environment);
    }
}
