/*
 * Client-side RMI proxy for IScriptServer: each call is forwarded through the RemoteRef given at
 * construction, and the target Method objects are resolved once, when the class loads. open and
 * ping pack their arguments into an Object array and hand them to ref.invoke. Runtime exceptions,
 * RemoteException and the checked exceptions each method declares pass through unchanged. Any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.sap.aii.ib.gui.script;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ScriptServer_Stub
    extends RemoteStub
    implements IScriptServer, Remote
{
    private static final long serialVersionUID = 2L;

    /**
     * Resolved in the static initializer; ref.invoke uses them to name the remote method being
     * called.
     */
    private static Method $method_open_0;
    private static Method $method_ping_1;

    // class fields
    static Class iScriptServerClass;
    static Class stringClass;
    static Class serializableClass;

    static {
	// Each Class is loaded only if its cache field is still null. A missing method becomes a
	// NoSuchMethodError, so the stub fails when the class initializes rather than at the first
	// call.
	try {
	    $method_open_0 = (iScriptServerClass != null ? iScriptServerClass : (iScriptServerClass = loadClass("com.sap.aii.ib.gui.script.IScriptServer"))).getMethod("open", new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (serializableClass != null ? serializableClass : (serializableClass = loadClass("java.io.Serializable")))});
	    $method_ping_1 = (iScriptServerClass != null ? iScriptServerClass : (iScriptServerClass = loadClass("com.sap.aii.ib.gui.script.IScriptServer"))).getMethod("ping", new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    // constructors
    public ScriptServer_Stub(RemoteRef ref) {
	super(ref);
    }

    // methods from remote interfaces

    // implementation of open(String, Serializable)
    public void open(String username, Serializable hash)
	throws LoginException, ScriptException, RemoteException
    {
        try {
            // The long constant is the method hash that RemoteRef.invoke takes alongside the
            // Method to identify the operation.
            ref.invoke(this, $method_open_0, new java.lang.Object[] {username, hash}, 6036657760740023463L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (LoginException e) {
            throw e;
        } catch (ScriptException e) {
            throw e;
        } catch (java.lang.Exception e) {
            // The catch order matters: runtime, remote and declared exceptions must be caught
            // before Exception, or they would be wrapped here too.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of ping(String)
    public void ping(String username)
	throws LoginException, RemoteException
    {
        try {
            ref.invoke(this, $method_ping_1, new java.lang.Object[] {username}, 8618968970901024056L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (LoginException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // class methods
    static Class loadClass(String clsName) {
        try {
            // A missing class is turned into NoClassDefFoundError, so the static initializer can
            // call this without a handler of its own.
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
