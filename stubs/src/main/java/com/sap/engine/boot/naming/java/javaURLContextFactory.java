// Part of the application-server stand-in's naming service (see MemoryContext): names of the
// "java:" scheme (java:comp/env/...) are looked up in the same in-memory tree, not in the naming
// of a library on the class path that also claims the scheme (jndi.properties lists this package).
package com.sap.engine.boot.naming.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import com.sap.engine.boot.naming.MemoryContextFactory;

public class javaURLContextFactory implements ObjectFactory {

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
        return new MemoryContextFactory().getInitialContext(environment);
    }
}
