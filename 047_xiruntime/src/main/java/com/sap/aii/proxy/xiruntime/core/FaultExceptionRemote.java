package com.sap.aii.proxy.xiruntime.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 
 * This interface represents a remote interface for the client fault exception.
 * 
 */
public interface FaultExceptionRemote extends Remote {
  /**
   * @return the exception message
   * @throws RemoteException
   */
  public java.lang.String getMessage() throws RemoteException;

  /**
   * @return the java object of the fault message
   * @throws RemoteException
   */
  public java.lang.Object getFault() throws RemoteException;

  /**
   * @return the wsdl:name attribute of the fault definition
   * @throws RemoteException
   */
  public QName getFaultWsdlName() throws RemoteException;
}
