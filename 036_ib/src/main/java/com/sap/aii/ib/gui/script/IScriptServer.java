/*
 * Remote contract for a running client: open shows the referenced object once the auth string
 * passes the check, and ping performs only that check.
 */
package com.sap.aii.ib.gui.script;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IScriptServer extends Remote {
	void open(String auth, Serializable ref) throws RemoteException, ScriptException, LoginException;

	void ping(String auth) throws RemoteException, LoginException;

}
