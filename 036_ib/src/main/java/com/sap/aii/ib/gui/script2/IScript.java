/*
 * Remote entry point that runs a named operation with serializable parameters and returns a
 * serializable result.
 */
package com.sap.aii.ib.gui.script2;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IScript extends Remote
{
   public Serializable perform( String operation, Serializable parameters ) throws RemoteException;
}
