// Part of the host stand-in: "java:" names (java:comp/env/...) belong to the host's in-memory JNDI.
// jndi.properties names this package first among the URL context packages, ahead of the one that
// Jetty's JNDI jar registers; answering no URL context lets the initial context (MemoryContext,
// which drops the "java:comp/env/" prefix) resolve the name.
package com.sap.engine.boot.naming.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class javaURLContextFactory implements ObjectFactory {

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
        return null;
    }
}
